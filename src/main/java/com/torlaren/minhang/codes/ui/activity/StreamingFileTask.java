/*
 * Copies the current video's cached temp file to its local file path, both taken from
 * cacheManager. A null or empty temp path throws FileNotFoundException, and copy errors reach the
 * BaseTask caller as IOException.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.util.FileUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

class StreamingFileTask extends BaseTask {
    final StreamingMediaPlayActivity activity;

    StreamingFileTask(StreamingMediaPlayActivity activity) {
        this.activity = activity;
    }

    public void execute() throws IOException {
        String cacheFp = this.activity.cacheManager.getTempFilePath(this.activity.videoUrl);
        if (cacheFp != null && cacheFp.length() > 0) {
            FileUtils.copyFile(cacheFp, this.activity.cacheManager.findLocalFile(this.activity.videoUrl));
        } else {
            throw new FileNotFoundException(cacheFp);
        }
    }
}
