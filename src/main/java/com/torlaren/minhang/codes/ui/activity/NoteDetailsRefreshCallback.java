package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

/**
 * Refreshes the note after an action. On code 0 it reloads, rebinds and marks the note edited; any
 * other code goes to the error handler.
 */
class NoteDetailsRefreshCallback implements TaskListener {
	final NoteDetailsActivity activity;
	NoteDetailsRefreshCallback(NoteDetailsActivity noteDetailsActivity) {
		this.activity = noteDetailsActivity;
	}
	@Override
	public void onComplete(int n, ApiException e) {
		if (n == 0) {
			this.activity.note = this.activity.loadNote();
			this.activity.bindNote(this.activity.note);
			this.activity.markEdited();
		}
		else {
			this.activity.handleRequestError(n, e, -1);
		}
	}
}
