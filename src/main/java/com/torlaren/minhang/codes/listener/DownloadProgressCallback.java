/*
 * Forwards download progress percentages from a DownloadRequest to the owning activity's progress
 * display, and drops updates while that activity is not resumed.
 */
package com.torlaren.minhang.codes.listener;

import com.torlaren.minhang.codes.request.ProgressListener;

class DownloadProgressCallback implements ProgressListener {
    final OriginalDownloadTask task;

    DownloadProgressCallback(OriginalDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int percentage) {
        if (task.owner.activity.isResumed()) {
            task.owner.activity.updateProgress(percentage);
        }
    }
}
