/*
 * Background task that downloads a file by key and reports progress through a
 * DownloadProgressCallback. It then copies between the video cache's external and cache paths for
 * that key and adds the external file to the gallery. A copy failure is rethrown as an
 * ApiException: code 100000 for an IllegalArgumentException and 90001 for an IOException.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.Tool.util.VideoUtils;
import com.torlaren.minhang.codes.request.DownloadRequest;

import java.io.IOException;

class DownloadFileTask extends BaseTask {
    final ChatEntryActivity activity;
    private String fileKey;

    public DownloadFileTask(ChatEntryActivity activity, String fileKey) {
        this.activity = activity;
        this.fileKey = fileKey;
    }

    @Override
    public void execute() {
        new DownloadRequest(this.fileKey, new DownloadProgressCallback(this)).execute();

        // 下载完成之后，拷贝出来
        String externalFile = activity.videoCache.getExternalFilePath(fileKey);

        // The copy and the gallery insert happen only when nothing exists yet at the external
        // path.
        if (!FileUtils.fileExists(externalFile)) {
            try {
                FileUtils.copyFile(externalFile, activity.videoCache.getCacheFilePath(fileKey));
                VideoUtils.insertVideoToGallery(externalFile);
            } catch (IllegalArgumentException e) {
                throw new ApiException(100000, -1);
            } catch (IOException e) {
                throw new ApiException(90001, -1);
            }
        }
    }
}
