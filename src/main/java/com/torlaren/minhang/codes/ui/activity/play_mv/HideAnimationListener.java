/*
 * Completes the delayed fade that showControls starts during fullscreen playback: when the alpha
 * animation ends, the control bar is set to INVISIBLE so it stays hidden.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
	final PlayUserMvActivity activity;

	HideAnimationListener(PlayUserMvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.controlsView.setVisibility(View.INVISIBLE);
	}
}
