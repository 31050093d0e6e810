package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;

/**
 * Records a fixed tracking event and then calls onVisibilityChanged(true) on the details screen.
 */
class NoteDetailsCommentClickListener implements View.OnClickListener {
	final NoteDetailsActivity activity;
	NoteDetailsCommentClickListener(NoteDetailsActivity noteDetailsActivity) {
		this.activity = noteDetailsActivity;
	}
	@Override
	public void onClick(View view) {
		HztApp.trackEvent("\u8be6\u60c5\u9875\u9762\u8bc4\u8bba\u6309\u94ae\u70b9\u51fb");
		this.activity.onVisibilityChanged(true);
	}
}
