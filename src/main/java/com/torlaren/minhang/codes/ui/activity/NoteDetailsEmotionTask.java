package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.CommentRequest;
import com.torlaren.minhang.database.entity.Note;

/**
 * Sends the emotion request and then records the emotion locally. The local write happens only
 * after execute returns.
 */
class NoteDetailsEmotionTask extends BaseTask {
	final NoteDetailsActivity activity;
	NoteDetailsEmotionTask(NoteDetailsActivity noteDetailsActivity) {
		this.activity = noteDetailsActivity;
	}
	@Override
	public void execute() {
		new CommentRequest(this.activity.noteId, this.activity.pageNumber).execute();
		Note.addEmotionToNote(this.activity.noteId, this.activity.pageNumber);
	}
}
