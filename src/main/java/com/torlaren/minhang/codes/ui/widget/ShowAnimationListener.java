/*
 * Waits for the AudioPlayerView's entry animation to finish and only then calls prepareAndPlay, so
 * playback begins once the view is in place. Start and repeat events are ignored.
 */
package com.torlaren.minhang.codes.ui.widget;

import android.view.animation.Animation;

/**
 * When the player has slid in, playback starts.
 */
class ShowAnimationListener implements Animation.AnimationListener {
    final AudioPlayerView view;

    ShowAnimationListener(AudioPlayerView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.prepareAndPlay();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
