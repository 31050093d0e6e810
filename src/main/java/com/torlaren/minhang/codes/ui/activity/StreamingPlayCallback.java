package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class StreamingPlayCallback implements TaskListener {
    final StreamingMediaPlayActivity activity;
    final boolean play;

    StreamingPlayCallback(StreamingMediaPlayActivity paramStreamingMediaPlayActivity, boolean paramBoolean) {
        this.activity = paramStreamingMediaPlayActivity;
        this.play = paramBoolean;
    }

    public void onComplete(int paramInt, ApiException paramApiException) {
        this.activity.showDefaultLoading();
        if (paramInt == 0) {
            this.activity.mediaType = VideoSource.LOCAL_DATA;
            if (this.play) {
                this.activity.playVideo(this.activity.mediaType);
            } else {
                this.activity.refreshPlayUrl();
            }
        } else if (paramInt == 20008) {
            Toast.makeText(this.activity, paramApiException.getDescription(), Toast.LENGTH_LONG).show();
        } else if (paramInt == 50000) {
            if (!this.play && this.activity.wasPlayingBeforeMenu) {
                this.activity.resumePlayback();
                this.activity.wasPlayingBeforeMenu = false;
            }
        } else {
            this.activity.handleRequestError(paramInt, paramApiException, R.string.voice_play_fail);
        }
    }
}
