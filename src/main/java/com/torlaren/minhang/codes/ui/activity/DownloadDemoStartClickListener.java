/*
 * Forwards any click on the view it is attached to into DownloadDemoActivity.startDownload,
 * ignoring which view was clicked.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class DownloadDemoStartClickListener implements View.OnClickListener
{
    final DownloadDemoActivity activity;

    DownloadDemoStartClickListener(DownloadDemoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.startDownload();
    }
}
