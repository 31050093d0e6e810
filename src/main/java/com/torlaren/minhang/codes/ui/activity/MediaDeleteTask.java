/*
 * Background task that saves a chat video for the gallery. When no file exists yet at the video's
 * external path, it calls copyFile with that path and the cached local file, then inserts the
 * external file into the gallery.
 */
package com.torlaren.minhang.codes.ui.activity;

import java.io.IOException;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.Tool.util.VideoUtils;

class MediaDeleteTask extends BaseTask {
    private String messageId;
    final ChatEntryActivity activity;

    public MediaDeleteTask(ChatEntryActivity activity, String mediaUrl) {
        this.activity = activity;
        this.messageId = mediaUrl;
    }

    @Override
    public void execute() {
        final String externalFilePath = activity.videoCache.getExternalFilePath(messageId);

        // An existing external file skips both the copy and the gallery insert.
        if (!FileUtils.fileExists(externalFilePath)) {
            try {
                FileUtils.copyFile(externalFilePath, activity.videoCache.findLocalFile(messageId));
                VideoUtils.insertVideoToGallery(externalFilePath);
            } catch (IllegalArgumentException e) {
                // IllegalArgumentException becomes ApiException code 100000, and IOException
                // becomes code 90001.
                throw new ApiException(100000, -1);
            } catch (IOException e) {
                throw new ApiException(90001, -1);
            }
        }
    }
}
