/*
 * Image file cache that stores JPEGs named from the hashed id, the size and ".jpeg" in a directory
 * the subclass picks per file name. It also keeps decoded bitmaps in two per-instance maps of soft
 * references, one for THUMBNAIL and one for MEDIUM, guarded by one static lock. Lookup keys may be
 * local paths or URLs. resolveKey maps a URL to its on-disk path for the size, so both forms share
 * one memory entry. loadBitmap checks memory, then disk, builds a missing "-gray" variant from the
 * original, then decodes with sampling and caches the result. The base class's id-only
 * findLocalFile and getCacheFilePath are disabled.
 */
package com.torlaren.minhang.Tool.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.http.StreamUtils;
import com.torlaren.minhang.Tool.util.BitmapUtils;
import com.torlaren.minhang.Tool.util.CrashReporter;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.Tool.util.ImageUtil;
import com.torlaren.minhang.cache.StorageDirs;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.modules.BitmapFilter.BitmapFilter;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public abstract class ImageCache extends FileCache {

    /**
     * Static, so every ImageCache instance synchronizes on the same object even though each has
     * its own maps.
     */
    private static final Object LOCK = new Object();

    /**
     * Maps a resolved file path to a SoftReference of its Bitmap, so the garbage collector may
     * clear entries under memory pressure. Readers must handle a null get().
     */
    private final HashMap thumbnailCache = new HashMap();
    private final HashMap mediumCache = new HashMap();

    @Override
    protected String getSubDirectory() {
        return File.separator + "Images";
    }


    @Override
    protected String getFileExtension() {
        return ".jpeg";
    }

    protected abstract String getKeyDirPath(String key);

    @Override
    protected String defaultFileName(String fileName) {
        if (fileName == null) {
            fileName = "temp_pic_" + System.currentTimeMillis() + ".jpeg";
        }
        return fileName;
    }

    /**
     * Rewrites the file in place as a centered square crop and leaves already-square files
     * untouched. The original is renamed to ".bak" first, so the decoder reads the backup while
     * the original path is reopened for output. The backup is deleted only after compress succeeds;
     * otherwise it is renamed back to the original path.
     * Out-of-memory surfaces as ApiException 70000 and other failures as 40000.
     */
    public void cropFileToSquare(String filePath) {
        Bitmap bitmap = null, sourceBitmap = null;
        FileOutputStream out = null;
        File backupFile = null, originalFile = null;
        boolean cropped = false;
        try {
            BitmapFactory.Options options = BitmapUtils.getImageBounds(filePath);
            // Square or equal bounds skip all work. cropped stays false and backupFile stays null,
            // so the finally block restores nothing.
            if (options.outWidth != options.outHeight) {
                String backupFilePath = filePath + ".bak";
                backupFile = new File(backupFilePath);
                originalFile = new File(filePath);
                originalFile.renameTo(backupFile);
                sourceBitmap = BitmapUtils.decodeFile(backupFilePath, -1, -1);
                bitmap = cropToSquare(sourceBitmap);
                out = FileUtils.openOutputStreamSafely(originalFile);
                // Quality 100; only a true result counts as success and allows the backup to be
                // dropped.
                cropped = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                if (cropped) {
                    backupFile.delete();
                }
            }
        } catch (Exception e) {
            throw new ApiException(40000, e, -1);
        } catch (OutOfMemoryError ex) {
            throw new ApiException(70000, ex, 70000);
        } finally {
            BitmapUtils.recycleBitmap(sourceBitmap);
            BitmapUtils.recycleBitmap(bitmap);
            StreamUtils.closeQuietly(out);
            if (!cropped && backupFile != null && backupFile.exists()) {
                // Whatever was partly written to the original path is removed first so the backup
                // can take back its name.
                originalFile.delete();
                backupFile.renameTo(originalFile);
            }
        }
    }

    public void save(String id, ImageSize size, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            // The name is the hashed id, then the size's string form, then ".jpeg", so each size
            // of one id gets its own file.
            String fileName = buildFileName(id, size);
            // The directory is chosen from the file name, which lets a subclass split files into
            // folders by key.
            String dirPath = getKeyDirPath(fileName);
            File file = new File(dirPath, fileName);
            if (!file.exists()) {
                // Parent folders are created only when the file is absent; an existing file is
                // simply overwritten.
                file.getParentFile().mkdirs();
            }
            out = FileUtils.openOutputStreamSafely(file);
            // Saved at quality 80, lower than the 100 used when cropping.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            throw new ApiException(40000, e, -1);
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    private String buildFileName(String id, ImageSize size) {
        String fileKey = toFileKey(id);
        return fileKey + size.toString() + getFileExtension();
    }

    public String getFilePath(String id, ImageSize size) {
        String fileName = buildFileName(id, size);
        String dirPath = getKeyDirPath(fileName);
        // A separator is added here because getKeyDirPath may return a folder without a trailing
        // one.
        return dirPath + File.separator + fileName;
    }

    public String getExistingFilePath(String id, ImageSize size) {
        String path = getFilePath(id, size);
        File file = new File(path);
        if (!file.exists()) {
            path = null;
        }
        return path;
    }

    private static String getImageDirName() {
        return "Images";
    }

    public static String getTempDir() {
        StringBuilder builder = new StringBuilder();
        // This gives the data dir plus "Images/Temp/", built independently of getSubDirectory, so
        // every subclass shares one temp folder.
        builder.append(StorageDirs.getDataDir()).append(getImageDirName()).append(File.separator).append("Temp").append(File.separator);
        String dataCacheDir = builder.toString();
        ensureDir(dataCacheDir);
        return dataCacheDir;
    }


    @Override
    public String findLocalFile(String id) {
        // Images are addressed by id and size. getFilePath or getExistingFilePath take over here.
        throw new UnsupportedOperationException();
    }


    @Override
    public String getCacheFilePath(String id) {
        // Also unavailable, because there is no single cache path per id without a size.
        throw new UnsupportedOperationException();
    }

    public String getExternalImagePath(String id) {
        StringBuilder builder = new StringBuilder();
        String externalDir = StorageDirs.getAppExternalDir();
        String filePath = null;
        if (externalDir != null) {
            // Unlike getExternalFilePath in the base, the id is used as given and is not hashed.
            builder.append(externalDir).append(id).append(getFileExtension());
            filePath = builder.toString();
        }
        return filePath;
    }

    private String newTempFilePath() {
        // The name is the current time in milliseconds, so two calls in the same millisecond
        // return the same path.
        String fileName = String.valueOf(System.currentTimeMillis()) + getFileExtension();
        String cameraDir = StorageDirs.getCameraDir();
        cameraDir += fileName;
        return cameraDir;
    }

    public Uri newTempUri() {
        return Uri.fromFile(new File(newTempFilePath()));
    }

    public File newTempFile() {
        return new File(newTempFilePath());
    }

    private String resolveKey(String key, ImageSize size) {
        String result = key;
        // Non-URL keys are treated as file paths and returned unchanged.
        if (isUrl(key)) {
            result = getFilePath(key, size);
        }
        return result;
    }

    public void removeFromCache(String key, ImageSize size, boolean recycleBitmap) {
        key = resolveKey(key, size);
        File file = new File(key);
        // Memory entries are removed only while the backing file exists; if the file is already
        // gone, the map entry stays.
        if (file.exists()) {
            synchronized (LOCK) {
                SoftReference ref = null;
                // Sizes other than THUMBNAIL and MEDIUM have no map, so nothing is removed for
                // them.
                if (size == ImageSize.THUMBNAIL) {
                    ref = (SoftReference) thumbnailCache.remove(key);

                } else if (size == ImageSize.MEDIUM) {
                    ref = (SoftReference) mediumCache.remove(key);
                }
                // Recycling happens only on request, and only when the soft reference has not
                // already been cleared.
                if (recycleBitmap && ref != null) {
                    Bitmap bitmap = (Bitmap) ref.get();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    private static Bitmap cropToSquare(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        if (w == h) {//already squared
            return src;
        }
        // n is the shorter side. For 400x300, n=300, left=(400-300)/2=50, right=350, top=0,
        // bottom=300, so the middle 300 columns are drawn into a 300x300 bitmap.
        int n = w > h ? h : w;
        Bitmap output = Bitmap.createBitmap(n, n, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int left = 0, right = n, top = 0, bottom = n;
        Rect src_rect = new Rect();
        RectF dest_rect = new RectF();
        left = (w - n) / 2;
        right = left + n;
        top = (h - n) / 2;
        bottom = top + n;

        src_rect.left = left;
        src_rect.right = right;
        src_rect.top = top;
        src_rect.bottom = bottom;

        dest_rect.left = 0;
        dest_rect.right = n;
        dest_rect.top = 0;
        dest_rect.bottom = n;
        // src is not recycled here. cropFileToSquare recycles both the source and the result.
        canvas.drawBitmap(src, src_rect, dest_rect, null);
        return output;
    }

    public static void clearTempFiles() {
        try {
            String dir = getTempDir();
            File file = new File(dir);
            File[] files = file.listFiles();
            // Only the contents are deleted; the Temp folder itself remains. Any error is ignored.
            deleteRecursively(files);
        } catch (Exception e) {
        }
    }

    /**
     * called in clearTempFiles(){@link #clearTempFiles()}{@link ImageCache#clearTempFiles()}
     */
    private static void deleteRecursively(File[] files) {
        if (files != null && files.length > 0) {
            for (final File f : files) {
                // Children are deleted first so the directory is empty by the time its own delete
                // runs.
                if (f.isDirectory()) {
                    File[] childFiles = f.listFiles();
                    deleteRecursively(childFiles);
                }
                LogUtils.i(String.format("File removed: %s.", f.getName()));
                f.delete();
            }
        }
    }

    public void clearMemoryCache() {
        clearMap(mediumCache);
        clearMap(thumbnailCache);
    }

    private void clearMap(HashMap map) {
        synchronized (LOCK) {
            // Entries are dropped without recycling the bitmaps.
            map.clear();
        }
    }

    private boolean isUrl(String path) {
        // The scheme may appear anywhere in the string, not only at its start.
        if (path.contains("http://") || path.contains("https://")) {
            return true;
        }
        return false;
    }

    public Bitmap getCachedBitmap(String key, ImageSize size) {
        key = resolveKey(key, size);
        HashMap theMap = null;
        // Any other size leaves theMap null, so the lookup always misses.
        if (size == ImageSize.THUMBNAIL) {
            theMap = thumbnailCache;
        } else if (size == ImageSize.MEDIUM) {
            theMap = mediumCache;
        }

        Bitmap result = null;
        if (theMap != null) {
            synchronized (LOCK) {
                SoftReference ref = (SoftReference) theMap.get(key);
                if (ref != null) {
                    result = (Bitmap) ref.get();
                }
            }
        }

        // A bitmap that was recycled elsewhere is treated as a miss so callers never draw it.
        if (result != null && result.isRecycled()) {
            result = null;
        }
        return result;
    }

    public Bitmap loadBitmap(String key, ImageSize size, int screenWidth, int screenHeight) {
    	Bitmap bm = null;
        final String imageKey = resolveKey(key, size);
        // The raw key is passed because getCachedBitmap resolves it itself, yielding the same path
        // as imageKey.
        bm = getCachedBitmap(key, size);
        if (bm == null) {
            if (!new File(imageKey).exists()) {
                if (isGray(key)) {
                    // build the gray variant from the original image
                    String orgKey = stripGraySuffix(key);
                    String orgPath = getFilePath(orgKey, size);
                    if (!new File(orgPath).exists()) {
                        return null;
                    }
                    // A full-resolution decode. An OutOfMemoryError here surfaces as ApiException
                    // 70000 because only the filter step is inside the try.
                    Bitmap orgBm = decodeBitmap(orgKey, size);
                    try {
                        BitmapFilter filter = BitmapFilter.create(BitmapFilter.BitmapFileterType.IAF_TYPE_VENIA);
                        // The filtered image is written to the gray variant's own path, and the
                        // code then falls through to decode it like any existing file.
                        ImageUtil.saveFilteredBitmap(orgBm, filter, imageKey);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return null;
                    }
                } else {
                    return null;
                }
            }
            DisplayMetrics dm = ImageUtil.getDisplayMetrics();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // If either bound is zero, the display width is used for both, giving a square target.
            if (screenWidth == 0 || screenHeight == 0) {
                screenWidth = dm.widthPixels;
                screenHeight = screenWidth;
            }
            // The bounds-only pass fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeFile(imageKey, options);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
            // The second limit is a pixel count: on a 1080-wide display with no bounds given, it
            // is 1080*1080=1166400.
            int sampleSize = ImageUtil.calculateInSampleSize(options, screenWidth,
                    screenWidth * screenHeight);

            try {
                options.inJustDecodeBounds = false;
                options.inScaled = true;
                // Density is capped at 240. Input and target densities are set equal, so the
                // decoder adds no density scaling beyond inSampleSize.
                if (dm.densityDpi >= 240) {
                    options.inDensity = 240;
                    options.inTargetDensity  = 240;
                } else {
                    options.inDensity = dm.densityDpi;
                    options.inTargetDensity  = dm.densityDpi;
                }
                options.inSampleSize = sampleSize;

                options.inPurgeable = true;

                options.inInputShareable = true;

                bm = BitmapFactory.decodeFile(imageKey, options);
                if (bm == null) {
                    // An undecodable file is deleted, so the next call misses cleanly instead of
                    // failing on it again.
                    FileUtils.deleteFile(imageKey);
                } else {
                    // Any size other than THUMBNAIL is stored in the medium map, keyed by the
                    // resolved path.
                    if (size == ImageSize.THUMBNAIL) {
                        synchronized (LOCK) {
                            thumbnailCache.put(imageKey, new SoftReference(bm));
                        }
                    } else {
                        synchronized (LOCK) {
                            mediumCache.put(imageKey, new SoftReference(bm));
                        }
                    }
                }
            } catch (OutOfMemoryError outOfMem) {
                // Unlike decodeBitmap, an out-of-memory error here is reported and turned into a
                // null result rather than thrown.
                LogUtils.e("Out of memory!");
                System.gc();
                CrashReporter.reportUmError(outOfMem);
                bm = null;
            }
        }
        return bm;
    }

    /**
     * Decodes at full size with no sampling and no memory caching. An undecodable file is deleted
     * and null returned.
     */
    Bitmap decodeBitmap(String key, ImageSize size) {
        final String imageKey = resolveKey(key, size);
        if (!new File(imageKey).exists()) {
            return null;
        }

        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeFile(imageKey);
            if (bm == null) {
                FileUtils.deleteFile(imageKey);
            }
        } catch (OutOfMemoryError outOfMem) {
            LogUtils.e("Out of memory!");
            System.gc();
            throw new ApiException(70000, 70000);
        }
        return bm;
    }

    /**
     * Samples to the display width and area like loadBitmap, but uses the device's real density
     * without the 240 cap and caches nothing. Other exceptions are logged and give null.
     */
    Bitmap decodeScaledBitmap(String key, ImageSize size) {
        final String imageKey = resolveKey(key, size);
        if (!new File(imageKey).exists()) {
            return null;
        }
        DisplayMetrics dm = ImageUtil.getDisplayMetrics();

        BitmapFactory.Options options = new BitmapFactory.Options();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(imageKey, options);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        int sampleSize = ImageUtil.calculateInSampleSize(options, screenWidth,
                screenWidth * screenHeight);
        Bitmap bmp = null;
        try {
            options.inJustDecodeBounds = false;
            options.inScaled = true;
            options.inDensity = dm.densityDpi;
            options.inTargetDensity  = dm.densityDpi;
            options.inSampleSize = sampleSize;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bmp = BitmapFactory.decodeFile(imageKey, options);
            if (bmp == null) {
                FileUtils.deleteFile(imageKey);
            }
        } catch (OutOfMemoryError outOfMem) {
            LogUtils.e("Out of memory!");
            System.gc();
            throw new ApiException(70000, 70000);
        } catch (Exception ex) {
            LogUtils.e(ex);
        }
        return bmp;
    }

    static boolean isGray(String key) {
        return key.contains("-gray");
    }

    public static String stripGraySuffix(String key) {
        if (isGray(key)) {
            // Cuts the last five characters, the length of "-gray": "abc-gray" (8 characters)
            // becomes substring(0,3), that is "abc".
            key = key.substring(0, key.length() - 5);
        }
        return key;
    }
}
