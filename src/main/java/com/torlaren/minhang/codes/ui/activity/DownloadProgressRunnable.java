/*
 * Carries one percent value to the UI thread and shows it as status text; for example, 42 shows
 * Downloading...(42%).
 */
package com.torlaren.minhang.codes.ui.activity;

class DownloadProgressRunnable implements Runnable
{
    final DownloadProgressBridge bridge;
    final int percent;

    DownloadProgressRunnable(DownloadProgressBridge bridge, int percent)
    {
        this.bridge = bridge;
        this.percent = percent;
    }

    @Override
    public void run()
    {
        bridge.task.activity.statusText.setText("Downloading...(" + percent + "%)");
    }
}
