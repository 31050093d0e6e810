/*
 * Animation listener tied to one AnimatedRelativeLayout: when the watched animation finishes, the
 * layout is set to GONE, so it disappears and stops taking layout space; start and repeat events
 * are ignored.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.view.View;
import android.view.animation.Animation;

class AnimatedRelativeLayoutHideListener implements Animation.AnimationListener {

	final AnimatedRelativeLayout layout;

	AnimatedRelativeLayoutHideListener(AnimatedRelativeLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		layout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
