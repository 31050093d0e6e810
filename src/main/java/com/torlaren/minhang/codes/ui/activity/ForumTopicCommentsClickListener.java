/*
 * On a click, shows the keyboard and then posts a task on the activity's handler that scrolls the
 * comment list to its last row 500 ms later.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

class ForumTopicCommentsClickListener implements OnClickListener {
	final ForumTopicCommentsActivity activity;

	ForumTopicCommentsClickListener(ForumTopicCommentsActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.showKeyboard();
		this.activity.handler.postDelayed(new ForumTopicCommentsClickScrollTask(this), 500L);
	}
}
