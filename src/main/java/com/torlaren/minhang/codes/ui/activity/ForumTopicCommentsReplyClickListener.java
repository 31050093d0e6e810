/*
 * Sends the typed comment through the activity's sendComment when the reply button is clicked.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

class ForumTopicCommentsReplyClickListener implements OnClickListener {
	final ForumTopicCommentsActivity activity;

	ForumTopicCommentsReplyClickListener(ForumTopicCommentsActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.sendComment();
	}
}
