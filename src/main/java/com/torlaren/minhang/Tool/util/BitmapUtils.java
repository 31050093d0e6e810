/*
 * Decodes images from file paths or content URIs into bitmaps scaled down to about a requested
 * size. Each decode runs in two passes. A bounds-only pass fills outWidth and outHeight in a
 * BitmapFactory.Options, calculateInSampleSize turns those into a power-of-two subsample factor,
 * and a full decode then reuses the same Options object. If the full decode runs out of memory,
 * the factor is doubled and the decode is retried, so the caller may get a smaller bitmap than
 * requested.
 */
package com.torlaren.minhang.Tool.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.torlaren.minhang.Tool.http.StreamUtils;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Compute best sample according to desired width and height.
     * 
     * @see BitmapFactory.Options.inSampleSize
     * 
     * @param options
     *            the calculator will obtain original image size from this.
     * @param reqWidth
     *            desired width.
     * @param reqHeight
     *            desired height.
     * @return final sample size.
     */
    static public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int widthTo = reqWidth;
        int heightTo = reqHeight;

        final int width = options.outWidth;
        final int height = options.outHeight;

        // BitmapFactory leaves -1 in outWidth and outHeight when the bounds pass could not read
        // the image, so callers must run a bounds pass before calling this.
        if (width == -1 || height == -1) {
            throw new IllegalArgumentException("Error occurred when trying to decoding the image bounds.");
        }

        int inSampleSize = 1;

        LogUtils.d("BitmapUtil",
                String.format("Calculate orig: %d x %d, requested: %d x %d", width, height, widthTo, heightTo));

        // we won't resize unless the original is larger than requested
        if (height > heightTo || width > widthTo) {

            // Comparing half the size against the request means the result never shrinks the image
            // below the request. For 4000x3000 requested at 1000x750, 1500/1 > 750 and 2000/1 >
            // 1000 give 2. Then 1500/2 is not above 750, so 2 is returned and the decode yields
            // 2000x1500.
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > heightTo && (halfWidth / inSampleSize) > widthTo) {
                inSampleSize *= 2;
            }
        }

        // Always at least 1, the value meaning no subsampling; if only one side exceeds its
        // request by less than double, it stays 1.
        return inSampleSize;
    }

    /**
     * Recycle the bitmap if it is not already recycled.
     * 
     * @param b
     *            bitmap to be recycled.
     */
    static public void recycleBitmap(Bitmap b) {
        // Null is accepted, and a bitmap that is already recycled is left alone.
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

    /**
     * Retrieve a image options from a giving image file.
     * 
     * @param path
     *            path of the image.
     * @return options about that image. null if error occurred.
     */
    static public BitmapFactory.Options getImageBounds(String path) {
        // Decode image size
        BitmapFactory.Options options = null;

        // If no file specified, exit
        if (path == null || path.length() <= 0)
            return null;
        File file = new File(path);
        // A missing file returns null rather than Options with -1 sizes, so callers must handle
        // both cases.
        if (!file.exists()) {
            LogUtils.d("BitmapUtil", "File does not exist. - " + path);
            return null;
        }
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this returns no bitmap and only fills the out fields of
        // options; an unreadable file leaves them at -1.
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Get scaled thumbnail image.
     * 
     * @param path
     *            image file path.
     * @param width
     *            desired width.
     * @param height
     *            desired height.
     * @return scaled bitmap. null if error occurred.
     */
    static public Bitmap decodeFile(String path, int width, int height) {
        // Passing null options means the sample size is always computed from width and height and
        // is not reported back.
        return decodeFileWithOptions(path, width, height, null);
    }

    /**
     * Get scaled thumbnail image. It will also returned a sampleSize indicate
     * what actual sample size that has been used.
     * 
     * @param path
     *            image file path.
     * @param width
     *            desired width. -1 to use the original dimension.
     * @param height
     *            desired height. -1 to use the original dimension.
     * @param optionsOut
     *            if its inSampleSize is positive, that sample size is used;
     *            after decoding, receives the actual sample size used.
     * @return scaled bitmap. null if error occurred.
     */
    static public Bitmap decodeFileWithOptions(String path, int width, int height,
            BitmapFactory.Options optionsOut) {
        // Decode image size
        BitmapFactory.Options o = getImageBounds(path);

        if (o == null || o.outWidth == -1 || o.outHeight == -1) {
            return null;
        }
        // Either dimension being -1 replaces both with the original size, which makes
        // calculateInSampleSize return 1 and decodes at full size.
        if (width == -1 || height == -1) {
            width = o.outWidth;
            height = o.outHeight;
        }
        Bitmap bitmap = null;

        // The bounds Options object is reused for the pixel decode, so this flag must be cleared
        // or decodeFile would again return no bitmap.
        o.inJustDecodeBounds = false;
        // if specified in options, use the predefined value
        if (optionsOut != null && optionsOut.inSampleSize > 0) {
            o.inSampleSize = optionsOut.inSampleSize;
        }
        // else, caculate equivalent sample size.
        else {
            o.inSampleSize = calculateInSampleSize(o, width, height);
        }

        // The loop ends on success, or when the decoder returns null for an unreadable image. Each
        // OutOfMemoryError doubles the sample size, for example from 2 to 4, which quarters the
        // pixel count before the next try.
        while (bitmap == null) {
            LogUtils.d("BitmapUtil", "decoding with inSampleSize = " + o.inSampleSize);
            try {
                bitmap = BitmapFactory.decodeFile(path, o);
                if (bitmap == null) {
                    break;
                }
            }
            catch (OutOfMemoryError outOfMemoryError) {
                LogUtils.d("BitmapUtil", "decode failed while inSampleSize = " + o.inSampleSize);
                o.inSampleSize *= 2;
                bitmap = null;
            }
        }
        // Reports the sample size that actually succeeded, which can be larger than the one passed
        // in after out-of-memory retries.
        if (optionsOut != null) {
            optionsOut.inSampleSize = o.inSampleSize;
        }

        return bitmap;
    }

    /**
     * Retrieve the image bounds from a uri.
     * 
     * @param context
     *            the context from which to retrieve content resolver.
     * @param uri
     *            image file uri.
     * @return options about that image. null if the uri is null or cannot be
     *         opened.
     */
    static private BitmapFactory.Options getImageBounds(Context context, Uri uri) {
        // Decode image size
        if (uri == null)
            return null;

        BitmapFactory.Options boundOptions = new BitmapFactory.Options();

        InputStream inStream = null;
        BufferedInputStream bufferedInStream = null;
        try {

            // This stream is used only for the bounds pass and is closed in finally; the full
            // decode in decodeUri opens the URI again.
            inStream = context.getContentResolver().openInputStream(uri);
            bufferedInStream = new BufferedInputStream(inStream);
            boundOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bufferedInStream, null, boundOptions);

        }
        catch (FileNotFoundException e) {
            // A URI the resolver cannot open yields null rather than bounds.
            e.printStackTrace();
            return null;
        }
        finally {
            StreamUtils.closeQuietly((Closeable) bufferedInStream);
            StreamUtils.closeQuietly((Closeable) inStream);
        }
        return boundOptions;
    }

    /**
     * Get scaled bitmap from uri.
     * 
     * @param context
     *            the context from which to retrieve content resolver.
     * @param uri
     *            uri refers to the image.
     * @param reqWidth
     *            desired width of the image that will be returned.
     * @param reqHeight
     *            desired height of the image that will be returned.
     * @return actual bitmap that exists in memory, null if decode failed
     */
    static public Bitmap decodeUri(Context context, Uri uri, int reqWidth, int reqHeight) {
        BitmapFactory.Options boundOptions = getImageBounds(context, uri);
        Bitmap bitmap = null;
        // Bounds of -1 mean the content could not be parsed as an image, so null is returned
        // without a full decode.
        if (boundOptions != null && boundOptions.outWidth != -1 && boundOptions.outHeight != -1) {
            boundOptions.inJustDecodeBounds = false;
            boundOptions.inSampleSize = BitmapUtils.calculateInSampleSize(boundOptions, reqWidth, reqHeight);
            // Each attempt reopens the URI because a stream consumed by a failed decode is not
            // rewound. FileNotFoundException ends the method with null, a null bitmap ends the
            // loop, and OutOfMemoryError doubles inSampleSize and retries.
            while (bitmap == null) {
                InputStream inStream = null;
                BufferedInputStream bufferedInStream = null;
                try {
                    inStream = context.getContentResolver().openInputStream(uri);
                    bufferedInStream = new BufferedInputStream(inStream);
                    bitmap = BitmapFactory.decodeStream(bufferedInStream, null, boundOptions);
                    if (bitmap == null) {
                        break;
                    }
                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
                catch (OutOfMemoryError e) {
                    LogUtils.d("BitmapUtil",
                            "Decode failed while inSampleSize = " + boundOptions.inSampleSize);
                    boundOptions.inSampleSize *= 2;
                    bitmap = null;
                }
                finally {
                    // Both streams are closed after every attempt, including the ones that are
                    // retried, so no handle stays open between attempts.
                    StreamUtils.closeQuietly((Closeable) bufferedInStream);
                    StreamUtils.closeQuietly((Closeable) inStream);
                }
            }
        }
        return bitmap;
    }
}
