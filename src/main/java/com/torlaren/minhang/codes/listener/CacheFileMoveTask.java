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

    @Override // com.torlaren.minhang.Tool.callback.BaseTask
    public void execute() {
        try {
            String cachedPath = this.listener.dialogHelper.getExternalFilePath(this.listener.url);
            // A null or empty path skips the copy.
            if (cachedPath != null && cachedPath.length() > 0 && !FileUtils.fileExists(cachedPath)) {
                FileUtils.copyFile(cachedPath, this.listener.dialogHelper.findLocalFile(this.listener.url));
                VideoUtils.insertVideoToGallery(cachedPath);
            }
        } catch (IllegalArgumentException e) {
            throw new ApiException(100000, -1);
        } catch (Exception e) {
            throw new ApiException(90001, -1);
        }
    }
}
