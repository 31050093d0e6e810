package com.torlaren.minhang.codes.listener;

import android.content.DialogInterface;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.Tool.util.ImageUtil;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.cache.StorageDirs;

/**
 * Handles the dialog answer; only the positive button acts. Type 2 items are saved through the
 * image cache, type 10 items through the video cache.
 */
class MediaSaveConfirmListener implements OnButtonClickListener {
    final MediaLongClickListener owner;

    MediaSaveConfirmListener(MediaLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {

            if (owner.type == 2) {
                String originalPath = DownloadedImageCache.getImageDirName().getExistingFilePath(owner.url, ImageSize.ORIGINAL);
                String externalPath;
                if (owner.localPath != null) {
                    externalPath = DownloadedImageCache.getImageDirName().getExternalImagePath(owner.localPath);
                } else {
                    externalPath = DownloadedImageCache.getImageDirName().getExternalFilePath(owner.url);
                }
                // No target path means no save and no message.
                if (externalPath == null) {
                    return;
                }
                // Results go to DownloadResultCallback action 1, which hides the loading view and
                // shows the outcome.
                if (originalPath == null) {
                    // Original not cached yet: download it first
                    TaskUtils.start(new FileSaveTask(owner), new DownloadResultCallback(owner, 1));
                    owner.activity.showLoading(owner.activity.getString(R.string.photo_view_downloading));
                } else {
                    try {
                        // Copying and adding to the gallery happen only when the target is not
                        // there yet. Either way the saved message shows with the app's external
                        // directory.
                        if (!FileUtils.fileExists(externalPath)) {
                            FileUtils.copyFile(externalPath, originalPath);
                            ImageUtil.insertImageToGallery(externalPath);
                        }
                        String path = StorageDirs.getAppExternalDir();
                        owner.activity.toast.show(String.format(owner.activity.getString(R.string.photo_saved), path), Toast.LENGTH_LONG);
                    } catch (Exception e) {
                        owner.activity.toast.show(owner.activity.getResources().getString(R.string.photo_saved_failed), Toast.LENGTH_LONG);
                    }
                }
            } else if (owner.type == 10){
                // A video already in the local cache is only moved. Otherwise it is downloaded
                // with a loading view. Both report as action 2.
                if (owner.videoCache.findLocalFile(owner.url) != null) {
                    TaskUtils.start(new CacheFileMoveTask(owner), new DownloadResultCallback(owner, 2));
                } else {
                    TaskUtils.start(new OriginalDownloadTask(owner), new DownloadResultCallback(owner, 2));
                    owner.activity.showLoading(owner.activity.getString(R.string.video_downloading));
                }
            }
        }
    }
}
