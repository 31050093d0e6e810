/*
 * Consumes every touch on the player view by returning true, so touches on the overlay never fall
 * through to views behind it.
 */
package com.torlaren.minhang.codes.ui.widget;

import android.view.MotionEvent;
import android.view.View;

class AudioPlayerTouchListener implements View.OnTouchListener {
    final AudioPlayerView playerView;

    AudioPlayerTouchListener(AudioPlayerView view) {
        playerView = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
