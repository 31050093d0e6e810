/*
 * Receives percent updates from the download request and posts each one to the activity's UI
 * thread through runOnUiThread.
 */
package com.torlaren.minhang.codes.ui.activity;

class DownloadProgressBridge implements com.torlaren.minhang.codes.request.ProgressListener
{
    final DownloadTask task;

    DownloadProgressBridge(DownloadTask task)
    {
        this.task = task;
    }

    @Override
    public void onProgress(int percent)
    {
        task.activity.runOnUiThread(new DownloadProgressRunnable(this, percent));
    }
}
