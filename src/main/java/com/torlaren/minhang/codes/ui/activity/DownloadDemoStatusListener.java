/*
 * Reports how a download ended by checking the files on disk for the selected entry. It then
 * resets the controls so that another download can start.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

import java.io.File;

class DownloadDemoStatusListener implements TaskListener
{
    final DownloadDemoActivity activity;

    DownloadDemoStatusListener(DownloadDemoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete(int userType, ApiException ex)
    {
        File localFile = new File(DownloadDemoActivity.localPaths[activity.selectedIndex]);
        // A partial download sits beside the target under the same path with .dltmp appended; for
        // example, x.pdf becomes x.pdf.dltmp.
        File tempFile = new File(DownloadDemoActivity.localPaths[activity.selectedIndex] + ".dltmp");

        // The finished file takes priority over a leftover temp file. With neither file present,
        // the status says nothing was downloaded.
        if (localFile.exists())
        {
            activity.statusText.setText("Download completed!");
        }
        else if (tempFile.exists())
        {
            long tempLength = tempFile.length();
            activity.statusText.setText("Downloaded: " + activity.progress +
                                       " File size: " + tempLength);
        }
        else
        {
            activity.statusText.setText("Nothing downloaded");
        }

        // Clearing downloader and swapping the enabled states lets start run again while pause
        // stays disabled.
        activity.downloader = null;
        activity.startButton.setEnabled(true);
        activity.pauseButton.setEnabled(false);
    }
}
