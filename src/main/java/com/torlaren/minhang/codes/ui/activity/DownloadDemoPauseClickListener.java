/*
 * Forwards any click on the view it is attached to into DownloadDemoActivity.stopDownload.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class DownloadDemoPauseClickListener implements View.OnClickListener
{
    final DownloadDemoActivity activity;

    DownloadDemoPauseClickListener(DownloadDemoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.stopDownload();
    }
}
