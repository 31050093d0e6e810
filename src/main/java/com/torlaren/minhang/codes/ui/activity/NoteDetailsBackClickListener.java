package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Goes back from note details. When pinned is set, it first returns the note id to the caller with
 * RESULT_OK.
 */
class NoteDetailsBackClickListener implements View.OnClickListener {
	final NoteDetailsActivity activity;

	NoteDetailsBackClickListener(NoteDetailsActivity noteDetailsActivity) {
		this.activity = noteDetailsActivity;
	}

	@Override
	public void onClick(View view) {
		// pinned is set to true by NoteDetailsLikeCallback when a bookmark is removed.
		if (this.activity.pinned) {
			Intent intent = new Intent();
			intent.putExtra("com.torlaren.minhang.jia.unfav.noteid", this.activity.note.id);
			this.activity.setResult(Activity.RESULT_OK, intent);
		}
		this.activity.onBackPressed();
	}
}
