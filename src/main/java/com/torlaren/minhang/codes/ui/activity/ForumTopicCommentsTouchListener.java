/*
 * On any touch, shows the keyboard and schedules a scroll to the last comment 500 ms later.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class ForumTopicCommentsTouchListener implements OnTouchListener {
	final ForumTopicCommentsActivity activity;

	ForumTopicCommentsTouchListener(ForumTopicCommentsActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		this.activity.showKeyboard();
		this.activity.handler.postDelayed(new ForumTopicCommentsTouchScrollTask(this), 500L);
		// Returning false leaves the touch unconsumed, so the view still handles it.
		return false;
	}
}
