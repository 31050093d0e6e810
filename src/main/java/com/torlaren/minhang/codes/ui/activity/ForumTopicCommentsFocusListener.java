package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.view.View.OnFocusChangeListener;

class ForumTopicCommentsFocusListener implements OnFocusChangeListener {
	final ForumTopicCommentsActivity activity;

	ForumTopicCommentsFocusListener(ForumTopicCommentsActivity paramForumTopicCommentsActivity) {
		this.activity = paramForumTopicCommentsActivity;
	}

	/**
	 * Acts only when the view holds focus and no reply is in progress, so losing focus does
	 * nothing.
	 */
	public void onFocusChange(View paramView, boolean paramBoolean) {
		if ((!this.activity.isReplying) && (paramView.isFocused())) {
			this.activity.showKeyboard();
		}
	}
}
