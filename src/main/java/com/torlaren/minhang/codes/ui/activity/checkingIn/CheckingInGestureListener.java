/*
 * Turns a horizontal fling into month paging by clicking the activity's next or previous button,
 * so a swipe runs the same handler as a tap. Every other gesture callback just defers to
 * SimpleOnGestureListener.
 */
package com.torlaren.minhang.codes.ui.activity.checkingIn;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 监听左右滑动手势
 */
class CheckingInGestureListener extends GestureDetector.SimpleOnGestureListener {
	/**
	 * Only onFling reads this; its nextButton and prevButton must exist before the first fling
	 * arrives.
	 */
	final CheckingInAct activity;

	CheckingInGestureListener(CheckingInAct activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only the horizontal distance counts, with a 120-pixel threshold. A fling from x=400 to
		// x=200 (difference 200) pages forward, and one from x=200 to x=400 (difference -200)
		// pages back. Anything within 120 either way returns false, leaving the event unconsumed.
		boolean didIntercept = false;
		if (e1.getX() - e2.getX() > 120) {
			didIntercept = true;
			activity.nextButton.performClick();
		} else if (e1.getX() - e2.getX() < -120) {
			didIntercept = true;
			activity.prevButton.performClick();
		}
		return didIntercept;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		super.onShowPress(e);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return super.onDown(e);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return super.onDoubleTap(e);
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return super.onDoubleTapEvent(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return super.onSingleTapConfirmed(e);
	}

}
