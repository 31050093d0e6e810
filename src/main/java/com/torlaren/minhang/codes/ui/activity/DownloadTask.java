/*
 * Runs one download for the activity's selected index. It builds a FileDownloadRequest with the
 * matching URL and local path, runs it, and then stores the downloaded byte count.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.FileDownloadRequest;

class DownloadTask extends BaseTask
{
    final DownloadDemoActivity activity;
    private FileDownloadRequest downloader;

    DownloadTask(DownloadDemoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void execute()
    {
        downloader = new FileDownloadRequest(
            DownloadDemoActivity.urls[activity.selectedIndex], 
            DownloadDemoActivity.localPaths[activity.selectedIndex], 
            new DownloadProgressBridge(this)
        );

        downloader.execute();
        // Read once execute returns, so activity.progress holds the bytes fetched when the request
        // stopped.
        activity.progress = downloader.getDownloadedBytes();
    }

    @Override
    public void cancel()
    {
        downloader.cancel();
        super.cancel();
    }
}
