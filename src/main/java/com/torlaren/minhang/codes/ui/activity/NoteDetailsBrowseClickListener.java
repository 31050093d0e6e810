package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens NoteNotBrowseAct for the current note, passing its id under the "noteId" extra.
 */
class NoteDetailsBrowseClickListener implements View.OnClickListener {
	final NoteDetailsActivity activity;
	NoteDetailsBrowseClickListener(NoteDetailsActivity noteDetailsActivity) {
		this.activity = noteDetailsActivity;
	}
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.activity, NoteNotBrowseAct.class);
		intent.putExtra("noteId", this.activity.noteId);
		this.activity.startActivity(intent);
	}
}
