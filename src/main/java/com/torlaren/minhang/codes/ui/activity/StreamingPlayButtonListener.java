/*
 * Handles the play button. With playerState 3 it starts playback and hides the overlay; otherwise
 * it calls playCurrentMedia.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class StreamingPlayButtonListener implements View.OnClickListener {
    final StreamingMediaPlayActivity activity;

    StreamingPlayButtonListener(StreamingMediaPlayActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (this.activity.playerState == 3) {
            this.activity.startPlayback();
            this.activity.hideOverlay();
        } else {
            this.activity.playCurrentMedia();
        }
    }
}
