/*
 * Shows the keyboard when the watched view gains focus, unless the activity is in its replying
 * state.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.view.View.OnFocusChangeListener;

class ForumTopicCommentsFocusListener implements OnFocusChangeListener {
	final ForumTopicCommentsActivity activity;

	ForumTopicCommentsFocusListener(ForumTopicCommentsActivity activity) {
		this.activity = activity;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		// Nothing happens while isReplying is true or when the view is not focused.
		if ((!this.activity.isReplying) && (v.isFocused())) {
			this.activity.showKeyboard();
		}
	}
}
