/*
 * Background task that turns captured image bytes into a JPEG file and adds that file to the
 * gallery. It decodes the bytes, rotates the bitmap by the angle CameraPictureCallback computed,
 * writes it to a new temp file in the image cache directory and stores that file in
 * activity.videoFile. A failure in decoding, writing or the gallery insert is reported as
 * ApiException(100000, -1).
 */
package com.torlaren.minhang.codes.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.util.ImageUtil;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.FileOutputStream;
import java.io.IOException;

class SaveImageTask extends BaseTask {
    final CameraActivity activity;
    private byte[] imageData;
    int rotation = 0;

    public SaveImageTask(CameraActivity activity, byte[] data, int rotation) {
        this.activity = activity;
        this.imageData = data;
        this.rotation = rotation;
    }

    @Override
    public void execute() throws IOException {
        // The file is set on the activity before anything is written, so it names the temp file
        // even if a later step fails.
        activity.videoFile = DownloadedImageCache.getImageDirName().newTempFile();
        FileOutputStream outStream = null;
        Bitmap bitmap = null;
        try {
            outStream = new FileOutputStream(activity.videoFile);
            // 将byte数组转换为bitmap
            bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            LogUtils.d("direct: " + rotation);
            // Rotation 0 skips the extra bitmap copy.
            if (rotation != 0) {
                bitmap = rotateBitmap(bitmap, rotation);
            }
            // Written at quality 100; a null bitmap from undecodable bytes fails here and is
            // caught below.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        } catch (Exception e) {
            throw new ApiException(100000, -1);
        } finally {
            // The stream is closed and the bitmap recycled on every path, and the byte array is
            // dropped so it can be collected; a failure in close surfaces as the IOException that
            // execute declares.
            if (outStream != null) {
                outStream.close();
            }

            if (bitmap != null) {
                bitmap.recycle();
            }
            imageData = null;
        }
        try { //保存图片到相册
            ImageUtil.insertImageToGallery(activity.videoFile.getAbsolutePath());
        } catch (IllegalArgumentException e) {
            throw new ApiException(100000, -1);
        } catch (Exception e) {
            throw new ApiException(100000, -1);
        }
    }

    /**
     * Returns a rotated copy, or the input unchanged when creating the copy throws an exception or
     * OutOfMemoryError, in which case the photo is saved without rotation.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);

        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
            LogUtils.d("rotate bitmap fail!");
        } catch (OutOfMemoryError e) {
            LogUtils.d(e.getMessage());
            LogUtils.d("rotate bitmap fail!");
        }
        return bitmap;
    }
}
