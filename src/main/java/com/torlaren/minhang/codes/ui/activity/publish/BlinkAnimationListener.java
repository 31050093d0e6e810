/*
 * Stops the recording icon's repeating animation once recording has ended. At each repeat it
 * checks the activity's recording flag and clears the icon's animation, so the blink stops at a
 * cycle boundary.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.view.animation.Animation;

class BlinkAnimationListener implements Animation.AnimationListener {
    final PublishInfoActivity activity;

    BlinkAnimationListener(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (!activity.recording) {
            activity.recordingIcon.clearAnimation();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
