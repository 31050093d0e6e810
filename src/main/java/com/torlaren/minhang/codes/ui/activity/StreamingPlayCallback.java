/*
 * Handles a streaming media request result for StreamingMediaPlayActivity; the play flag picks
 * whether success starts playback or only refreshes the play URL.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class StreamingPlayCallback implements TaskListener {
    final StreamingMediaPlayActivity activity;
    final boolean play;

    StreamingPlayCallback(StreamingMediaPlayActivity activity, boolean play) {
        this.activity = activity;
        this.play = play;
    }

    public void onComplete(int code, ApiException e) {
        this.activity.hideLoading();
        if (code == 0) {
            // The activity is switched to VideoSource.LOCAL_DATA before playVideo or
            // refreshPlayUrl read its mediaType.
            this.activity.mediaType = VideoSource.LOCAL_DATA;
            if (this.play) {
                this.activity.playVideo(this.activity.mediaType);
            } else {
                this.activity.refreshPlayUrl();
            }
        } else if (code == 20008) {
            Toast.makeText(this.activity, e.getDescription(), Toast.LENGTH_LONG).show();
        } else if (code == 50000) {
            // On code 50000, playback resumes only for a refresh request made while video was
            // playing before the menu opened; resetting the flag keeps it from resuming twice.
            if (!this.play && this.activity.wasPlayingBeforeMenu) {
                this.activity.resumePlayback();
                this.activity.wasPlayingBeforeMenu = false;
            }
        } else {
            this.activity.handleRequestError(code, e, R.string.voice_play_fail);
        }
    }
}
