package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class StreamingPlayButtonListener implements View.OnClickListener {
    final StreamingMediaPlayActivity activity;

    StreamingPlayButtonListener(StreamingMediaPlayActivity paramStreamingMediaPlayActivity) {
        this.activity = paramStreamingMediaPlayActivity;
    }

    public void onClick(View paramView) {
        if (this.activity.playerState == 3) {
            this.activity.startPlayback();
            this.activity.hideOverlay();
        } else {
            this.activity.clearDataCache();
        }
    }
}
