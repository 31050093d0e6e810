/*
 * Forwards each grid touch to the activity's gestureDetector, read at touch time, and consumes the
 * event when the detector handles it.
 */
package com.torlaren.minhang.codes.ui.activity.checkingIn;

import android.view.MotionEvent;
import android.view.View;

/**
 * 用来控制为滑动长短检测和响应
 * 
 */
class CalendarTouchListener implements View.OnTouchListener {
	final CheckingInAct activity;

	CalendarTouchListener(CheckingInAct activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.performClick();

		return activity.gestureDetector.onTouchEvent(event);
	}
}
