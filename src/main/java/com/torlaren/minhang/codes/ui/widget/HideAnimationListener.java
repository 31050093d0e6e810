/*
 * Sets the AudioPlayerView to GONE once its exit animation ends, so it no longer takes layout
 * space. Start and repeat events are ignored.
 */
package com.torlaren.minhang.codes.ui.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the player has slid out, it is hidden.
 */
class HideAnimationListener implements Animation.AnimationListener {
    final AudioPlayerView view;

    HideAnimationListener(AudioPlayerView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
