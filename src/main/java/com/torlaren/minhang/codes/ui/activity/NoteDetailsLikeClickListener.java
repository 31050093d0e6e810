package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;

/**
 * Handles the like button. It records a tracking event, then picks the button background and the
 * updateNote flag. The choice depends on whether the current user already has an emotion entry.
 */
class NoteDetailsLikeClickListener implements View.OnClickListener {
	final NoteDetailsActivity activity;
	NoteDetailsLikeClickListener(NoteDetailsActivity noteDetailsActivity) {
		this.activity = noteDetailsActivity;
	}
	@Override
	public void onClick(View view) {
		HztApp.trackEvent("\u8be6\u60c5\u9875\u9762\u70b9\u8d5e\u6309\u94ae\u70b9\u51fb");
		if (this.activity.currentAccount != null && this.activity.emotionsByUser.get(this.activity.currentAccount.userid) != null) {
			this.activity.likeButton.setBackgroundResource(R.drawable.drawable_7f020750);
			this.activity.updateNote(true);
		}
		else {
			this.activity.likeButton.setBackgroundResource(R.drawable.drawable_7f020751);
			this.activity.updateNote(false);
		}
	}
}
