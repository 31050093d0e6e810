/*
 * Watches the comment input box. The send button is enabled only while the box holds text. When
 * the input wraps to a new line count of at most three, the list scrolls to the bottom after 500
 * ms.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import com.torlaren.minhang.R;

class ForumTopicCommentsInputWatcher implements TextWatcher {
	final ForumTopicCommentsActivity activity;
	/**
	 * Line count at the last scheduled scroll; starting at 1 means a one-line box schedules no
	 * scroll.
	 */
	private int lastLineCount = 1;

	ForumTopicCommentsInputWatcher(ForumTopicCommentsActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
		// keep the list scrolled to the bottom while the input grows up to three lines
		int lineCount = this.activity.inputEdit.getLineCount();
		// Counts above three and unchanged counts are skipped, so typing within one line posts no
		// repeated scrolls; going from 1 to 2 lines scrolls once.
		if ((lineCount > 3) || (lineCount == this.lastLineCount)) {
			return;
		}
		this.lastLineCount = lineCount;
		this.activity.handler.postDelayed(new ForumTopicCommentsInputScrollTask(this), 500L);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A null or empty input greys out the send button and disables it; any text turns it white
		// and enables it.
		if ((this.activity.inputEdit == null) || (this.activity.inputEdit.length() <= 0)) {
			this.activity.sendButton.setTextColor(this.activity.getResources().getColor(R.color.gray));
			this.activity.sendButton.setEnabled(false);
			return;
		}
		this.activity.sendButton.setTextColor(this.activity.getResources().getColor(R.color.white));
		this.activity.sendButton.setEnabled(true);
	}
}
