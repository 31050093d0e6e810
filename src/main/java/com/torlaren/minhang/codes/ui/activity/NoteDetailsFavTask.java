package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.CommentRequest;

/**
 * Sends the note request with the target time, then calls submitNoteAction(false).
 */
class NoteDetailsFavTask extends BaseTask {
	final NoteDetailsActivity activity;
	NoteDetailsFavTask(NoteDetailsActivity noteDetailsActivity) {
		this.activity = noteDetailsActivity;
	}

	@Override
	public void execute() {
		new CommentRequest(this.activity.noteId, this.activity.targetTime).execute();
		this.activity.submitNoteAction(false);
	}
}
