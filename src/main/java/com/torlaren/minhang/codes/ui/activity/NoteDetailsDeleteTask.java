package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.CommentRequest;

/**
 * Sends the delete request for the note and page number on the task thread.
 */
class NoteDetailsDeleteTask extends BaseTask {
	final NoteDetailsActivity activity;
	NoteDetailsDeleteTask(NoteDetailsActivity noteDetailsActivity) {
		this.activity = noteDetailsActivity;
	}
	@Override
	public void execute() {
		new CommentRequest(this.activity.noteId, this.activity.pageNumber, "delete").execute();
	}
}
