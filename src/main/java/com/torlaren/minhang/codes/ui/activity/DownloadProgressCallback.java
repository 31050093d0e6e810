/*
 * Forwards download progress from a DownloadFileTask to its activity's progress bar, but skips any
 * update while the activity is not resumed.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.codes.request.ProgressListener;

class DownloadProgressCallback implements ProgressListener {
    final DownloadFileTask task;

    DownloadProgressCallback(DownloadFileTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int progress) {
        if (task.activity.isResumed()) {
            // 更新进度条
            task.activity.updateProgress(progress);
        }
    }
}
