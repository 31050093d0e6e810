/*
 * Demonstrates starting and pausing a download through two buttons. selectedIndex picks a URL and,
 * at the same index, the file path it is saved to. startDownload begins a new task only when
 * downloader is null; it resets progress and deletes any existing file at the target path first.
 * stopDownload interrupts the running task and flips the buttons back.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

import java.io.File;

public class DownloadDemoActivity extends BaseActivity {
    /**
     * Paired by index with localPaths, so both arrays must keep the same length and order.
     */
    static final String[] urls = {
            "http://school.example/2/app_yuan_5.1.5.apk",
            "http://school-mirror.example/2/v/51e656cb0d238674720008f4",
            "http://school.example/2/ali/v/07b844ea3bbe44649d52a8a67c49dd61",
    };

    /**
     * Each path sits in a downloads folder under the external storage root.
     */
    static final String[] localPaths = {
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/appyuan.apk",
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/1.mp4",
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/2.mp4",
    };

    Button startButton;
    Button pauseButton;
    TextView statusText;

    /**
     * Index into both arrays. For example, 0 pairs the first URL with appyuan.apk.
     */
    int selectedIndex = 0;
    /**
     * Reset to 0 at each fresh start.
     */
    long progress;
    /**
     * Null means no task is running, which is the condition startDownload checks before starting
     * another.
     */
    TaskThread downloader = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_demo);
        statusText = (TextView) findViewById(R.id.status);
        startButton = (Button) findViewById(R.id.startButton);
        startButton.setOnClickListener(new DownloadDemoStartClickListener(this));
        pauseButton = (Button) findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(new DownloadDemoPauseClickListener(this));
    }

    final void startDownload() {
        // The buttons are flipped even when a task still exists, in which case no new task starts.
        startButton.setEnabled(false);
        pauseButton.setEnabled(true);
        if (downloader == null) {
            progress = 0;
            // Removes any earlier file at the path before a fresh start.
            new File(localPaths[selectedIndex]).delete();
            downloader = TaskUtils.start(
                    new DownloadTask(this),
                    new DownloadDemoStatusListener(this));
        }
    }

    final void stopDownload() {
        startButton.setEnabled(true);
        // Pause is disabled at once, before the interrupted task has actually ended.
        pauseButton.setEnabled(false);
        if (downloader != null) {
            // The status listener sets the field to null once the interrupted task has ended, so
            // startDownload cannot begin a second task into the same file before then.
            downloader.interrupt();
        }
    }
}
