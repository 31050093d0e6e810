/*
 * Fetches the original-size image for the listener's url through a sized request, then copies the
 * cached file to an external path and adds that copy to the gallery. The external path comes from
 * the listener's localPath when it is set, otherwise from the url. Copy failures become
 * ApiException 100000 for IllegalArgumentException and 90001 for anything else. cancel reaches the
 * request through the stored field.
 */
package com.torlaren.minhang.codes.listener;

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

class FileSaveTask extends BaseTask {
    /**
     * Set only in execute, so it stays null when cancel runs before execute.
     */
    private SizedImageRequest request;
    final MediaLongClickListener listener;

    FileSaveTask(MediaLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute() {
        String externalPath;
        this.request = new SizedImageRequest(DownloadedImageCache.getImageDirName(), this.listener.url, ImageSize.ORIGINAL, new ActivityProgressCallback(this.listener.activity));
        this.request.execute();
        String sourcePath = DownloadedImageCache.getImageDirName().getExistingFilePath(this.listener.url, ImageSize.ORIGINAL);
        // When the original is not on disk after the request, for example because the download
        // failed or was cancelled, the method returns without error.
        if (sourcePath != null && new File(sourcePath).exists()) {
            if (this.listener.localPath != null) {
                externalPath = DownloadedImageCache.getImageDirName().getExternalImagePath(this.listener.localPath);
            } else {
                externalPath = DownloadedImageCache.getImageDirName().getExternalFilePath(this.listener.url);
            }
            // An external copy that already exists is left alone, so saving twice does not copy or
            // add to the gallery again.
            if (!FileUtils.fileExists(externalPath)) {
                try {
                    // keeps the IOException handler valid even if copyFile declares no checked exception
                    if (false) {
                        throw (IOException) null;
                    }
                    FileUtils.copyFile(externalPath, sourcePath);
                    ImageUtil.insertImageToGallery(externalPath);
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
        // The request is cancelled and cleared unless it was cancelled already.
        super.cancel();
        // Before execute runs the request is null, so cancel then only cancels the base task.
        if (this.request != null && !this.request.isCancelled()) {
            this.request.cancel();
            this.request = null;
        }
    }
}
