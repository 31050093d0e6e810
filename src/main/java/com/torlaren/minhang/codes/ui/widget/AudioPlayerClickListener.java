/*
 * Wired to the stop button, so a tap tears down playback the same way the back key does.
 */
package com.torlaren.minhang.codes.ui.widget;

import android.view.View;

class AudioPlayerClickListener implements View.OnClickListener {

    final AudioPlayerView playerView;

    AudioPlayerClickListener(AudioPlayerView view) {
        playerView = view;
    }

    @Override
    public void onClick(View view) {
        playerView.stop();
    }
}
