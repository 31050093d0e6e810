package com.torlaren.minhang.codes.listener;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.Tool.util.VideoUtils;

/**
 * Copies the cached file for listener.url to its external path, then adds that copy to the gallery.
 * A failed copy becomes ApiException 100000 for IllegalArgumentException and 90001 otherwise.
 */
class CacheFileMoveTask extends BaseTask {
    final MediaLongClickListener listener;

    CacheFileMoveTask(MediaLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute() {
        try {
            String externalPath = this.listener.videoCache.getExternalFilePath(this.listener.url);
            // A null or empty path skips the copy.
            if (externalPath != null && externalPath.length() > 0 && !FileUtils.fileExists(externalPath)) {
                FileUtils.copyFile(externalPath, this.listener.videoCache.findLocalFile(this.listener.url));
                VideoUtils.insertVideoToGallery(externalPath);
            }
        } catch (IllegalArgumentException e) {
            throw new ApiException(100000, -1);
        } catch (Exception e) {
            throw new ApiException(90001, -1);
        }
    }
}
