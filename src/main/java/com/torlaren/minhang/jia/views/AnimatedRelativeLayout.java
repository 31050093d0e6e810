/*
 * A RelativeLayout that plays an entry animation when shown and an exit animation when hidden.
 * show() makes the view visible before the in animation starts. hide() only starts the out
 * animation; the listener attached in setOutAnimation(Animation) sets the view to GONE once that
 * animation ends, so the view disappears only after the animation finishes.
 */
package com.torlaren.minhang.jia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

public class AnimatedRelativeLayout extends RelativeLayout {
	private Context mCtx;
	private Animation mInAnimation;
	private Animation mOutAnimation;

	public AnimatedRelativeLayout(Context context) {
		this(context, null);
	}

	public AnimatedRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AnimatedRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Kept so the resource-id setters can load animations after construction.
		mCtx = context;

	}

	public void show() {
		setVisibility(View.VISIBLE);
		startAnimation(mInAnimation);
	}

	public void hide() {
		startAnimation(mOutAnimation);
	}

	/**
	 * Resource ids of zero or below are ignored, and the current animation stays as it was.
	 */
	public void setInAnimation(int resID) {
		if (resID > 0) {
			setInAnimation(AnimationUtils.loadAnimation(mCtx, resID));
		}
	}

	public void setOutAnimation(int resID) {
		if (resID > 0) {
			setOutAnimation(AnimationUtils.loadAnimation(mCtx, resID));
		}
	}

	public void setInAnimation(Animation inAnim) {
		if (inAnim != null) {
			mInAnimation = inAnim;
		}
	}

	public void setOutAnimation(Animation outAnim) {
		if (outAnim != null) {
			mOutAnimation = outAnim;
			// Attaching the listener here is what makes hide() end with the view GONE.
			mOutAnimation.setAnimationListener(mOutAnimationListener);
		}
	}

	private Animation.AnimationListener mOutAnimationListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			setVisibility(View.GONE);
		}

		public void onAnimationRepeat(Animation animation) {
		}
	};

}
