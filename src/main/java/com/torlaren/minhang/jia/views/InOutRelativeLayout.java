package com.torlaren.minhang.jia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.torlaren.minhang.jia.views.animation.InOutAnimation;

/**
 * {@link RelativeLayout} that may support in-out animations.
 */
public class InOutRelativeLayout extends RelativeLayout {
	private Animation animation;

	/**
	 * Instantiates a new in out relative layout.
	 * 
	 * @param context
	 *            the context
	 */
	public InOutRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * Instantiates a new in out relative layout.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public InOutRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * An OUT InOutAnimation ends by hiding the layout with GONE, even when the superclass throws
	 * NullPointerException. Other throwables are rethrown only for an InOutAnimation and swallowed
	 * otherwise.
	 */
	@Override
	protected void onAnimationEnd() {
		try {
			super.onAnimationEnd();
		} catch (NullPointerException e) {
			// work around broken onAnimationEnd
			if (animation instanceof InOutAnimation
					&& ((InOutAnimation) animation).direction == InOutAnimation.Direction.OUT) {
				setVisibility(View.GONE);
			}
			return;
		} catch (Throwable e) {
			if (animation instanceof InOutAnimation) {
				if (((InOutAnimation) animation).direction == InOutAnimation.Direction.OUT) {
					setVisibility(View.GONE);
				}
				throw e;
			}
			return;
		}
		if (animation instanceof InOutAnimation
				&& ((InOutAnimation) animation).direction == InOutAnimation.Direction.OUT) {
			setVisibility(View.GONE);
		}
	}

	@Override
	protected void onAnimationStart() {
		try {
			super.onAnimationStart();
		} catch (NullPointerException e) {
			// work around broken onAnimationStart
			if (animation instanceof InOutAnimation) {
				setVisibility(View.VISIBLE);
			}
			return;
		} catch (Throwable e) {
			if (animation instanceof InOutAnimation) {
				setVisibility(View.VISIBLE);
				throw e;
			}
			return;
		}
		if (animation instanceof InOutAnimation) {
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
		// Kept so the start and end callbacks can read its direction. Animations of other types
		// never change visibility.
		this.animation = animation;
		getRootView().postInvalidate();
	}
}
