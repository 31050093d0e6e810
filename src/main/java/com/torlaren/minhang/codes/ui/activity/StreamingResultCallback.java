/*
 * Reports a video download result in StreamingMediaPlayActivity: a toast naming the app's external
 * directory on success, and a failure toast for any code other than 0 or 50000.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.cache.StorageDirs;

class StreamingResultCallback implements TaskListener {
    final StreamingMediaPlayActivity activity;

    StreamingResultCallback(StreamingMediaPlayActivity activity) {
        this.activity = activity;
    }

    public void onComplete(int code, ApiException e) {
        this.activity.hideLoading();
        if (code == 0) {
            String appDir = StorageDirs.getAppExternalDir();
            Toast.makeText(this.activity, this.activity.getString(R.string.download_video_success, appDir), Toast.LENGTH_LONG).show();
        } else {
            if (code != 50000) {
                Toast.makeText(this.activity, this.activity.getString(R.string.download_video_failed), Toast.LENGTH_LONG).show();
            }
        }
        // Runs for every result code, so playback paused for the menu resumes whether or not the
        // download worked; clearing the flag prevents a second resume.
        if (this.activity.wasPlayingBeforeMenu) {
            this.activity.resumePlayback();
            this.activity.wasPlayingBeforeMenu = false;
        }
    }
}
