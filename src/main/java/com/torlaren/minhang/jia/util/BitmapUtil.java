package com.torlaren.minhang.jia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class BitmapUtil {
  private static final String TAG = "BitmapUtil";

  /**
   * gets the appropriate sample size (inSampleSize in BitmapFactory.Options) for the given image.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
      int reqHeight) throws IllegalArgumentException {
    int width = options.outWidth;
    int height = options.outHeight;
    int inSampleSize = 1;

    // BitmapFactory sets outWidth and outHeight to -1 when bounds decoding fails, so a -1 means
    // the file is not a readable image.
    if (width == -1 || height == -1) {
      throw new IllegalArgumentException(
          "Error occurred when trying to decoding the image bounds.");
    }

    LogUtils
        .d(
            TAG,
            String
                .format("Calculate orig: %d x %d, requested: %d x %d", width, height, reqWidth, reqHeight));
    // Only downscale when at least one side exceeds the request; otherwise 1 is returned and the
    // image is decoded at full size.
    if (height > reqHeight || width > reqWidth) {
      final int halfHeight = height / 2;
      final int halfWidth = width / 2;
      // Doubles while both sides would stay above the request, so the decoded image is never
      // smaller than requested. Example: 4000x3000, request 1000x750. Halves are 2000x1500; at 1
      // both exceed, so it becomes 2. At 2, 1000 is not above 1000, so it stops. The result is 2,
      // decoding to 2000x1500.
      while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
        inSampleSize *= 2;
      }
    }

    return inSampleSize;
  }

  /**
   * Safe to call with null or with an already recycled bitmap.
   */
  public static void recycleBitmap(Bitmap bm){
		if(bm != null && !bm.isRecycled()){
			bm.recycle();
		}
	}

  /**
   * Decodes only the bounds of the requested image.
   * 
   * @param filePath
   *          The File Path
   * @return the options holding the bounds, or null if the path is empty or the file is missing
   */
  public static BitmapFactory.Options decodeBounds(String filePath) {
    BitmapFactory.Options options = null;
    if (filePath == null || filePath.length() <= 0) {
      return options;
    }

    File file = new File(filePath);
    if (!file.exists()) {
      LogUtils.d(TAG, "File does not exist. - " + filePath);
      return options;
    }

    options = new BitmapFactory.Options();
    // Only outWidth, outHeight and outMimeType are filled in. No pixels are allocated, and the
    // returned bitmap is null and ignored.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(filePath, options);

    return options;
  }

  /**
   * Decode the requested image, the use is responsible for recycling the decoded Bitmap.
   * 
   * @param filePath
   *          The File Path
   * @param w
   *          The requested width (-1 to use the original size)
   * @param h
   *          The requested height (-1 to use the original size)
   */
  public static Bitmap decodeFile(String filePath, int w, int h) {
    return decodeFile(filePath, w, h, null);
  }

  /**
   * Decode the requested image, the use is responsible for recycling the decoded Bitmap.
   * 
   * @param filePath
   *          The File Path
   * @param w
   *          The requested width (-1 to use the original size)
   * @param h
   *          The requested height (-1 to use the original size)
   * @param inOpts
   *          If not null, its inSampleSize is used when positive and receives the one finally used
   * @return Bitmap which has been decoded
   */
  public static Bitmap decodeFile(String filePath, int w, int h, BitmapFactory.Options inOpts) {

    Bitmap bm = null;
    BitmapFactory.Options options = decodeBounds(filePath);
    if (options == null) {
      return bm;
    }

    // Use the original size if either dimension is -1
    if (w == -1 || h == -1) {
      w = options.outWidth;
      h = options.outHeight;
    }

    // The bounds options object is reused. Without this reset every decode returns null, and the
    // loop would stop with no bitmap.
    options.inJustDecodeBounds = false;
    // A zero or negative caller value falls back to the calculated size.
    if (inOpts != null && inOpts.inSampleSize > 0) {
      // Use the inSampleSize of the given options
      options.inSampleSize = inOpts.inSampleSize;
    } else {
      options.inSampleSize = calculateInSampleSize(options, w, h);
    }

    // Each OutOfMemoryError doubles inSampleSize, which quarters the pixel count. The loop ends on
    // success or when the decoder returns null.
    while (bm == null) {
      LogUtils.d(TAG, "decoding with inSampleSize = " + options.inSampleSize);
      try {
        bm = BitmapFactory.decodeFile(filePath, options);
        if (bm == null) {
          // The image cannot be decoded, retrying would not help
          break;
        }
      } catch (OutOfMemoryError ex) {
        LogUtils.d(TAG, "decode failed while inSampleSize = " + options.inSampleSize);
        bm = null;
        options.inSampleSize *= 2;
      }
    }

    // Reports the sample size that actually succeeded, so the caller can reuse it and skip the
    // failing attempts.
    if (inOpts != null) {
      inOpts.inSampleSize = options.inSampleSize;
    }

    return bm;
  }

  /**
   * Decodes only the bounds of the requested image.
   * 
   * @param context
   *          The application context
   * @param uri
   *          The Uri
   * @return the options holding the bounds, or null if the uri is null or cannot be opened
   */
  private static BitmapFactory.Options decodeBounds(Context context, Uri uri) {
    BitmapFactory.Options options = null;
    if (uri == null) {
      return options;
    }

    options = new BitmapFactory.Options();
    InputStream is = null;
    BufferedInputStream bis = null;
    try {
      is = context.getContentResolver().openInputStream(uri);
      bis = new BufferedInputStream(is);
      options.inJustDecodeBounds = true;
      // This pass consumes the stream, so decodeUri opens a new one for the real decode.
      BitmapFactory.decodeStream(bis, null, options);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      options = null;
    } finally {
      IOUtils.closeQuietly(bis);
      IOUtils.closeQuietly(is);
    }

    return options;
  }

  /**
   * Decode the requested image, the use is responsible for recycling the decoded Bitmap.
   * 
   * @param context
   *          The application context
   * @param uri
   *          The Uri
   * @param w
   *          The requested width
   * @param h
   *          The requested height
   */
  public static Bitmap decodeUri(Context context, Uri uri, int w, int h) {
    Bitmap bm = null;
    BitmapFactory.Options options = decodeBounds(context, uri);
    if (options == null) {
      return bm;
    }

    options.inJustDecodeBounds = false;
    options.inSampleSize = calculateInSampleSize(options, w, h);

    while (bm == null) {
      InputStream is = null;
      BufferedInputStream bis = null;
      try {
        is = context.getContentResolver().openInputStream(uri);
        bis = new BufferedInputStream(is);
        bm = BitmapFactory.decodeStream(bis, null, options);
        if (bm == null) {
          // The image cannot be decoded, retrying would not help
          break;
        }
      } catch (FileNotFoundException e) {
        e.printStackTrace();
        // The finally block still closes both streams before this return.
        return null;
      } catch (OutOfMemoryError ex) {
        LogUtils.d(TAG, "Decode failed while inSampleSize = " + options.inSampleSize);
        bm = null;
        options.inSampleSize *= 2;
      } finally {
        IOUtils.closeQuietly(bis);
        IOUtils.closeQuietly(is);
      }
    }

    return bm;
  }
}
