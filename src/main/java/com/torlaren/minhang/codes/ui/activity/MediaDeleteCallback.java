/*
 * Reports the outcome of saving a chat image (type 1) or video (type 2) to device storage. Success
 * shows a toast naming the app's external directory. Code 50000 deletes the cached original image,
 * or the video's external file, when it exists. Other codes go to the error handler. Loading is
 * hidden first for every type.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.cache.StorageDirs;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.modules.logger.LogUtils;

class MediaDeleteCallback implements TaskListener {
    /**
     * Media kind: 1 for image, 2 for video; any other value only hides loading.
     */
    int type;
    /**
     * Key used to locate the file to delete on code 50000.
     */
    private String mediaUrl;
    final ChatEntryActivity activity;

    public MediaDeleteCallback(ChatEntryActivity activity, int type, String mediaUrl) {
        this.activity = activity;
        this.type = type;
        this.mediaUrl = mediaUrl;
    }

    @Override
    public void onComplete(int respCode, ApiException ae) {
        activity.hideLoading();

        switch (type) {
            case 1:
                // 图片
                if (respCode == 0) {
                    String path = StorageDirs.getAppExternalDir();
                    // The directory path fills the format string; for example, a path P gives the
                    // saved-to message with P inserted.
                    activity.toast.show(String.format(activity.getString(R.string.already_save_to), path), Toast.LENGTH_LONG);
                } else if (respCode == 50000) {
                    // 删除已下载的原图
                    String originalFilePath = DownloadedImageCache.getImageDirName().getExistingFilePath(mediaUrl, ImageSize.ORIGINAL);
                    if (FileUtils.fileExists(originalFilePath)) {
                        FileUtils.deleteFile(originalFilePath);
                        LogUtils.d("originalImageDownLoad", "Original picture delete");
                    }
                } else {
                    activity.handleRequestError(respCode, ae, -1);
                }
                break;
            case 2:
                // 视频
                if (respCode == 0) {
                    String path = StorageDirs.getAppExternalDir();
                    activity.toast.show(String.format(activity.getString(R.string.already_save_to_1), path), Toast.LENGTH_LONG);
                } else if (respCode == 50000) {
                    // 删除已保存的视频文件
                    String originalFilePath = activity.videoCache.getExternalFilePath(mediaUrl);
                    if (FileUtils.fileExists(originalFilePath)) {
                        FileUtils.deleteFile(originalFilePath);
                        LogUtils.d("originalImageDownLoad", "Original video delete");
                    }
                } else {
                    activity.handleRequestError(respCode, ae, -1);
                }
                break;
            default:
                break;
        }
    }
}
