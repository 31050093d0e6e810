/*
 * Handles the end of a media save that was started from a long press. It first hides the loading
 * indicator, then branches on action. Action 1 is the original-image case and uses
 * ImageSize.ORIGINAL. Action 2 is the video case and uses videoCache. Status 0 shows a toast
 * naming the app's external directory, status 50000 quietly deletes any leftover file, and other
 * statuses go to the activity's error handler. All shared state (activity, url, videoCache) is
 * read from the owning MediaLongClickListener.
 */
package com.torlaren.minhang.codes.listener;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.modules.logger.LogUtils;
import com.torlaren.minhang.cache.StorageDirs;

class DownloadResultCallback implements TaskListener {
    final MediaLongClickListener owner;
    /**
     * Selects the branch in onComplete: 1 is treated as an original image and 2 as a video. Any
     * other value does nothing beyond hiding the loading indicator.
     */
    int action;

    public DownloadResultCallback(MediaLongClickListener owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onComplete(int statusCode, ApiException exception) {
        // Runs before the switch so the indicator is dismissed for every action and status,
        // including unknown ones.
        owner.activity.hideLoading();
        switch (action) {
            case 1: {
                if (statusCode == 0) {
                    String path = StorageDirs.getAppExternalDir();
                    // The photo_saved format string receives the external directory path, so the
                    // toast tells the user where the file was written.
                    owner.activity.toast.show(String.format(owner.activity.getString(R.string.photo_saved), path), Toast.LENGTH_LONG);
                } else if (statusCode == 50000) {
                    String originalDeletePath = DownloadedImageCache.getImageDirName().getExistingFilePath(owner.url, ImageSize.ORIGINAL);
                    // A null, empty or non-existent cache path skips the delete, so a missing
                    // cache entry is not an error.
                    if (originalDeletePath != null && originalDeletePath.length() > 0 && FileUtils.fileExists(originalDeletePath)) {
                        FileUtils.deleteFile(originalDeletePath);
                        LogUtils.d("originalImageDownLoad", "Original picture delete");
                    }
                } else {
                    // Other failures are reported to the user first; then the original image is
                    // removed as in the 50000 case, but without logging.
                    owner.activity.handleRequestError(statusCode, exception, -1);
                    String originalDeletePath = DownloadedImageCache.getImageDirName().getExistingFilePath(owner.url, ImageSize.ORIGINAL);
                    if (originalDeletePath != null && originalDeletePath.length() > 0 && FileUtils.fileExists(originalDeletePath)) {
                        FileUtils.deleteFile(originalDeletePath);
                    }
                }
                break;
            }
            case 2: {
                if (statusCode == 0) {
                    String path = StorageDirs.getAppExternalDir();
                    owner.activity.toast.show(String.format(owner.activity.getString(R.string.video_saved), path), Toast.LENGTH_LONG);
                } else if (statusCode == 50000) {
                    String originalDeletePath = owner.videoCache.getExternalFilePath(owner.url);
                    if (originalDeletePath != null && originalDeletePath.length() > 0 && FileUtils.fileExists(originalDeletePath)) {
                        FileUtils.deleteFile(originalDeletePath);
                        LogUtils.d("originalImageDownLoad", "Original video delete");
                    }
                } else {
                    // Unlike the image branch, a generic video failure leaves any file at the
                    // external path in place.
                    owner.activity.handleRequestError(statusCode, exception, -1);
                }
                break;
            }
            default:
                break;
        }

    }
}
