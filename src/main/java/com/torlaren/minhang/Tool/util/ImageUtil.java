/*
 * Static image helpers: fitting sizes to the screen, decoding files with subsampling, exact
 * rescaling, saving filtered JPEGs, shrinking files below a byte limit, registering files in the
 * MediaStore and cropping to a circle. Screen size comes from displayMetrics, which the static
 * block fills when the class first loads, so AppGlobals.context must be set before any member is
 * used. The loaders decode each file twice through decodeFileStream, first for bounds only and
 * then for pixels. Several methods recycle the bitmap they are given, so callers must not draw it
 * afterwards.
 */
package com.torlaren.minhang.Tool.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.http.StreamUtils;
import com.torlaren.minhang.Tool.image.ImageCache;
import com.torlaren.minhang.modules.BitmapFilter.AndroidImage;
import com.torlaren.minhang.modules.BitmapFilter.BitmapFilter;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个类包含了若干处理图像的方法.
 *
 */
public class ImageUtil {
    public static int imageWidthLimit;
    public static int imageHeightLimit;
    public static int imageQuality;
    public static int appVersion;

    /**
     * Stores the screen height reported by ScreenUtils in appVersion.
     */
    public static void initAppVersion() {
        ImageUtil.appVersion = ScreenUtils.getScreenHeight(AppGlobals.context);
    }

    /**
     * Shared instance returned by getDisplayMetrics; the only write to it in this class is the
     * static block below.
     */
    private static DisplayMetrics displayMetrics = new DisplayMetrics();

    public static DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    static {
        // Runs on first use of the class; a null AppGlobals.context here makes class
        // initialization fail.
        WindowManager wm = (WindowManager) (AppGlobals.context.getSystemService(Context.WINDOW_SERVICE));
        wm.getDefaultDisplay().getMetrics(getDisplayMetrics());
    }

    /**
     * Compute fit bounds upon current screen size according to size of given
     * bitmap.
     *
     * @param width      The source width.
     * @param height     The source height.
     * @param outResized Receives the resized size [w,h].
     */
    public static void computeFitSize(int width, int height, int[] outResized) {
        int heightPixels = getDisplayMetrics().heightPixels;
        int widthPixels = getDisplayMetrics().widthPixels;
        if (outResized == null) {
            throw new IllegalArgumentException(
                    "outResized must be initialized.");
        }
        // An image that is already exactly the screen size is returned unchanged.
        if (width == widthPixels && height == heightPixels) {
            outResized[0] = width;
            outResized[1] = height;
            return;
        }
        float scaleY = heightPixels / (float) height;
        float scaleX = widthPixels / (float) width;
        // 比较大的时候,scale取最小的方式.
        float scale = scaleY > 1 || scaleX > 1 ? Math.min(scaleY, scaleX) : Math
                .max(scaleY, scaleX);
        // Example on a 1080x1920 screen: a 540x960 image gives scaleX = scaleY = 2, min picks 2,
        // which equals scaleX, so the result is 1080 by 1080*960/540 = 1920. A 540x1920 image
        // gives scaleY 1 and scaleX 2; min picks scaleY, so the height is 1920 and the width
        // 1920*540/1920 = 540. Integer math multiplies before dividing and truncates.
        if (scale == scaleX) {
            outResized[0] = widthPixels;
            outResized[1] = outResized[0] * height / width;
        } else {
            outResized[1] = heightPixels;
            outResized[0] = outResized[1] * width / height;
        }
    }

    /**
     * 把.bitmap转化成一个BitmapDrawable对象
     */
    public static BitmapDrawable scaleToDrawable(Bitmap bitmap, int maxWidth,
                                                 int maxHeight) {
        // Each axis is scaled separately, so the result is exactly maxWidth by maxHeight and the
        // aspect ratio changes when the two ratios differ. For example, 200x100 into 100x100 uses
        // factors 0.5 and 1.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) maxWidth) / width;
        float scaleHeight = ((float) maxHeight) / height;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);
        // createBitmap can hand back the source itself when nothing changes. The input is
        // therefore recycled only when a new bitmap was made; otherwise recycling would destroy
        // the result.
        if (newbm != bitmap) {
            bitmap.recycle();
        } else {
            LogUtils.d("ImageUtil", "Same bitmap object, should not recycle");
        }
        return new BitmapDrawable(newbm);
    }

    /**
     * Load a bitmap from the specified local path upon specified max resolution.
     *
     * @param imagePath   The file path of the image.
     * @param size        The max edge size.
     * @param maxOrMinize Which edge if maximized
     * @return The decoded bitmap, or null if the path is null or empty.
     */
    public static Bitmap loadBitmap(String imagePath, int size,
                                    ScaleMode maxOrMinize) {
        // A null or empty path returns null; any failure while reading or decoding is rethrown as
        // ApiException 40000.
        Bitmap bmp = null;
        try {
            if (imagePath != null) {
                int length = imagePath.length();
                if (length > 0) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    decodeFileStream(imagePath, opts);
                    // The bounds pass only fills outWidth and outHeight. If size exceeds either
                    // edge, the file is decoded at full resolution.
                    if (size > opts.outWidth || size > opts.outHeight) {
                        // 原图片宽高都没有输入的大
                        bmp = decodeFileStream(imagePath, null);
                    } else {
                        float diffWidth = (float) opts.outWidth / size;
                        float diffHeight = (float) opts.outHeight / size;
                        // For a 4000x3000 file and size 1000 the ratios round up to 4 and 3.
                        // MAX_SIZE takes 4 (about 1000x750, long edge within size); MIN_SIZE takes
                        // 3. Ratios of 1 leave inSampleSize at its default.
                        int wDiff = (int) Math.ceil(diffWidth);
                        int hDiff = (int) Math.ceil(diffHeight);
                        if (wDiff > 1 || hDiff > 1) {
                            if (maxOrMinize == ScaleMode.MAX_SIZE) {
                                opts.inSampleSize = Math.max(wDiff, hDiff);
                            } else {
                                opts.inSampleSize = Math.min(wDiff, hDiff);
                            }
                        }
                        // Must be reset, or the second decode would again return no pixels.
                        opts.inJustDecodeBounds = false;
                        bmp = decodeFileStream(imagePath, opts);
                    }
                }
            }
        } catch (Exception e) {
            throw new ApiException(40000, e, -1);
        }
        return bmp;
    }

    /**
     * 用来加载并且缩小图片，失败时返回null。
     */
    public static Bitmap loadScaledBitmap(String url, int size,
                                          ScaleMode maxOrMinize) {
        // Unlike loadBitmap, every failure is caught by the outer handler and ends in null. This
        // includes the ApiException thrown below and a file that does not decode.
        if (url == null || url.length() <= 0) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            decodeFileStream(url, opts);
            // Same subsampling as loadBitmap; it only brings the decode near size, and the matrix
            // below sets the final size.
            if (size > opts.outWidth || size > opts.outHeight) {
                // 原图片宽高都没有输入的大
                bitmap = decodeFileStream(url, null);
            } else {
                float diffWidth = (float) opts.outWidth / size;
                float diffHeight = (float) opts.outHeight / size;
                int wDiff = (int) Math.ceil(diffWidth);
                int hDiff = (int) Math.ceil(diffHeight);
                if (wDiff > 1 || hDiff > 1) {
                    if (maxOrMinize == ScaleMode.MAX_SIZE) {
                        opts.inSampleSize = Math.max(wDiff, hDiff);
                    } else {
                        opts.inSampleSize = Math.min(wDiff, hDiff);
                    }
                }

                opts.inJustDecodeBounds = false;
                bitmap = decodeFileStream(url, opts);
            }
            try {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();

                // 计算缩放比例
                float scaleW = 0;
                // One factor for both axes keeps the aspect ratio: MAX_SIZE makes the longer edge
                // equal size, MIN_SIZE the shorter. With MAX_SIZE and size 1000, a 500x400 image
                // gets min(2, 2.5) = 2 and grows to 1000x800. With MIN_SIZE, a 2000x1500 decode
                // gets max(0.5, 0.667) and becomes about 1333x1000.
                if (maxOrMinize == ScaleMode.MAX_SIZE) {
                    scaleW = Math.min((float) size / w, (float) size / h);
                } else {
                    scaleW = Math.max((float) size / w, (float) size / h);
                }
                // 取得想要缩放的matrix参数
                Matrix matrix = new Matrix();
                matrix.postScale(scaleW, scaleW);
                // 得到新的图片
                Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,
                        true);
                // As in scaleToDrawable, the subsampled bitmap is recycled only when createBitmap
                // returned a new object.
                if (bmp != bitmap) {
                    bitmap.recycle();
                } else {
                    LogUtils.d("ImageUtil",
                            "Same bitmap object, should not recycle");
                }
                return bmp;
            } catch (Exception e) {
                throw new ApiException(40000, e, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Opens a fresh stream per call and always closes it. With inJustDecodeBounds set, the decode
     * returns null and only fills the size fields of opts; null opts decodes at full size.
     */
    private static Bitmap decodeFileStream(String path, BitmapFactory.Options opts)
            throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }

    /**
     * 计算缩放大小
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // reqWidth and reqHeight are passed on as minSideLength and maxNumOfPixels. The raw
        // estimate is then rounded: values up to 8 go to the next power of two (3 becomes 4, 5
        // becomes 8, 0 or 1 stays 1). Larger values go to the next multiple of 8 (9 becomes 16, 17
        // becomes 24).
        int initialSize = computeSampleSize(options, reqWidth, reqHeight);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private static int computeSampleSize(BitmapFactory.Options options,
                                         int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // Images more than three times taller than wide always get 2, whatever the limits.
        if (h / w > 3) {
            // 高宽比大于3的长图
            return 2;
        }
        // -1 disables either limit. lowerBound is the smallest factor that keeps the pixel count
        // within maxNumOfPixels; upperBound is the larger edge ratio to minSideLength. For
        // 4000x3000 with minSideLength 1000 and 1,000,000 pixels: lower = ceil(sqrt(12)) = 4,
        // upper = max(4, 3) = 4, and 4 is returned.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math
                .ceil(Math.sqrt(w * h / maxNumOfPixels));

        int upperBound = (minSideLength == -1) ? 128 : (int) Math.max(
                Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // When both limits are set and the bounds overlap, upperBound wins; with both at -1 the
        // result is 1.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Images table on primary external storage, used by both gallery methods below.
     */
    private static final Uri mediaImagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * 将图片登记到MediaStore Database, 标题为当前时间.
     */
    public static void insertImageToGallery(String filePath) {
        if (filePath != null) {
            // The file itself is not written; only a row pointing at it is inserted. Title and
            // date taken are both the current milliseconds, and the MIME type is fixed as JPEG. A
            // null path does nothing.
            ContentValues values = new ContentValues(4);
            ContentResolver resolver = AppGlobals.context.getContentResolver();
            long timeStamp = System.currentTimeMillis();
            values.put(MediaStore.Images.ImageColumns.TITLE, timeStamp);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, timeStamp);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
            resolver.insert(mediaImagesUri, values);
        }
    }

    public static void deleteImageFromGallery(String filePath) {
        if (filePath != null) {
            ContentResolver resolver = AppGlobals.context.getContentResolver();
            try {
                // Only rows whose MIME type is JPEG and whose data column equals this exact path
                // are removed; failures are logged and swallowed.
                resolver.delete(mediaImagesUri, "mime_type=? and _data=?",
                        new String[]{"image/jpeg", filePath});
            } catch (Exception e) {
                Log.d("mt", "delete disassociate image to album failed!");
                Log.d("mt", e.getMessage(), e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Use filter to process the bitmap, and save it into local file as JPEG.
     * The bitmap is recycled afterwards.
     *
     * @param bitmap The bitmap to process.
     * @param filter The filter to process the bitmap. If null, we will not
     *               process it.
     * @param path   The local file path to save the bitmap.
     * @return The absolute path of the saved file.
     */
    public static String saveFilteredBitmap(Bitmap bitmap, BitmapFilter filter,
                                            String path) throws IOException {
        // With a filter, the bitmap is replaced by the filtered image taken back from the
        // AndroidImage wrapper.
        if (filter != null) {
            AndroidImage image = new AndroidImage(bitmap);
            filter.process(image);
            bitmap = image.getImage();
        }
        FileOutputStream fos = null;
        File file = new File(path);
        try {
            fos = FileUtils.openOutputStreamSafely(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
            return file.getAbsolutePath();
        } finally {
            // Runs on success and failure alike, so the bitmap held in the variable is recycled
            // even when compress throws; callers must not reuse it.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            StreamUtils.closeQuietly(fos);
        }
    }

    /**
     * Compress the image file upon file size. If the size is greater than
     * specified size, compress it. Until we get a compressed bitmap whose size
     * is less than specified size, or after at most 101 rounds. <br>
     * Ps: Warning! This method may be expensive, must run in a background
     * thread.
     *
     * @param imagePath           The image file path.
     * @param maxSizeAfterCompess Max size of compressed image.
     * @return The size of compressed bitmap and the compressed image path.
     */
    public static PicInfo compressImageFile(String imagePath,
                                            long maxSizeAfterCompess) {
        // Paths of intermediate outputs to delete after the loop; the original file and the last
        // output are never added.
        List<String> tmpImages = new ArrayList<String>();
        String finalCompressImagePath = imagePath;
        File originalFile = new File(imagePath);
        // A missing file gives null and unreadable bounds throw ApiException 40001. A file already
        // smaller than maxSizeAfterCompess skips the loop and comes back with its own path and
        // dimensions.
        if (!originalFile.exists()) {
            return null;
        } else {
            BitmapFactory.Options bitmapOptions = BitmapUtils.getImageBounds(imagePath);
            if (bitmapOptions == null) {
                throw new ApiException(40001, imagePath, -1);
            }
            long originalSize = originalFile.length();
            if (originalSize >= maxSizeAfterCompess) {
                bitmapOptions.inJustDecodeBounds = false;
                long finalCompressSize = originalSize;
                int i = 0;
                Bitmap bitmapTmp;
                // Each round decodes the latest output (the original in round 0) through
                // BitmapUtils with 1600x1600 limits and the shared options. It then writes a JPEG
                // at quality 75 to a new temp file and measures the size from that file. From
                // round 1 on, the previous round's output is queued for deletion.
                while (finalCompressSize >= maxSizeAfterCompess) {
                    if (i != 0) {
                        tmpImages.add(finalCompressImagePath);
                    }
                    bitmapTmp = BitmapUtils.decodeFileWithOptions(
                            finalCompressImagePath, 1600, 1600, bitmapOptions);
                    if (bitmapTmp == null) {
                        throw new ApiException(40001,
                                finalCompressImagePath, -1);
                    }
                    FileOutputStream fos = null;
                    File compressedFile = new File(ImageCache
                            .getTempDir(), String.valueOf(System.currentTimeMillis())
                            + "_temp_file_" + i
                            + "_upload.png");
                    try {
                        fos = FileUtils.openOutputStreamSafely(compressedFile);
                        bitmapTmp.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                        finalCompressImagePath = compressedFile
                                .getAbsolutePath();
                        finalCompressSize = compressedFile.length();
                        // Only an inSampleSize of 1 is doubled, to 2; any other value is carried
                        // into later rounds as is.
                        if (bitmapOptions.inSampleSize == 1) {
                            bitmapOptions.inSampleSize *= 2;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        return null;
                    } finally {
                        StreamUtils.closeQuietly(fos);
                        if (!bitmapTmp.isRecycled()) {
                            bitmapTmp.recycle();
                        }
                    }
                    i++;
                    // Caps the work at 101 rounds; the result may then still exceed the limit.
                    if (i > 100) {
                        break;
                    }
                }
                if (tmpImages.size() > 0) {
                    for (String tmpPath : tmpImages) {
                        FileUtils.deleteFile(tmpPath);
                    }
                }
            }
            // Reads only the bounds of the chosen file, so the returned PicInfo reports its real
            // width and height.
            BitmapFactory.Options finalBitmapOptions = new BitmapFactory.Options();
            finalBitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(finalCompressImagePath, finalBitmapOptions);
            return new PicInfo(finalCompressImagePath, finalBitmapOptions.outWidth,
                    finalBitmapOptions.outHeight);
        }
    }
    
    /**
     * Fills an opaque rounded rectangle whose corner radius is half the width, then draws the
     * source with SRC_IN so only pixels inside that shape remain. A square input becomes a circle
     * with transparent corners. The input is not recycled.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap
                .createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = bitmap.getWidth() / 2;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
