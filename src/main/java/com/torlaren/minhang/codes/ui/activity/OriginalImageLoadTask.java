/*
 * Downloads an image at its original size and copies it to an external file that is added to the
 * gallery. execute first runs the sized request, reporting progress to the gallery activity, and
 * then looks for the cached original. If the cached original is missing, the task ends with no
 * error. The destination is built from savePath when it is given and otherwise from the image
 * path, and an existing destination is left untouched.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.Tool.util.ImageUtil;
import com.torlaren.minhang.codes.request.ActivityProgressCallback;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.request.SizedImageRequest;

import java.io.File;
import java.io.IOException;

class OriginalImageLoadTask extends BaseTask {
    final GalleryImageActivity activity;
    private SizedImageRequest loader;
    public String imagePath;
    public String savePath;

    public OriginalImageLoadTask(GalleryImageActivity gallery, String image, String path) {
        this.activity = gallery;
        this.imagePath = image;
        this.savePath = path;
    }

    @Override
    public void execute() {
        loader = new SizedImageRequest(DownloadedImageCache.getImageDirName(), imagePath, ImageSize.ORIGINAL, new ActivityProgressCallback(activity));
        loader.execute();

        // The copy step depends on the cached original file existing once the request has run.
        String imageCachePath = DownloadedImageCache.getImageDirName().getExistingFilePath(imagePath, ImageSize.ORIGINAL);
        if (imageCachePath != null && new File(imageCachePath).exists()) {
            String imageSavePath = null;
            if (savePath != null) {
                imageSavePath = DownloadedImageCache.getImageDirName().getExternalImagePath(savePath);
            } else {
                imageSavePath = DownloadedImageCache.getImageDirName().getExternalFilePath(imagePath);
            }

            if (FileUtils.fileExists(imageSavePath)) {
                return;
            } else {
                try {
                    FileUtils.copyFile(imageSavePath, imageCachePath);
                    ImageUtil.insertImageToGallery(imageSavePath);
                } catch (IllegalArgumentException e) {
                    throw new ApiException(100000, -1);
                } catch (IOException e) {
                    throw new ApiException(90001, -1);
                } catch (Exception e) {
                    throw new ApiException(90001, -1);
                }
            }
        }
    }

    @Override
    public void cancel() {
        // loader is cancelled only when it exists and is not already cancelled. It is then set to
        // null, so a second cancel does nothing more.
        super.cancel();
        if (loader != null && !loader.isCancelled()) {
            loader.cancel();
            loader = null;
        }
    }
}
