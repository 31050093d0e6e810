package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.NoteRequest;

import java.util.List;

/**
 * Sends a "see" request for the given items, then calls submitNoteAction(false).
 */
class NoteDetailsListTask extends BaseTask {
	final NoteDetailsActivity activity;
	final List items;
	NoteDetailsListTask(NoteDetailsActivity noteDetailsActivity, List list) {
		this.activity = noteDetailsActivity;
		this.items = list;
	}
	@Override
	public void execute() {
		NoteRequest.createSee(this.items).execute();
		this.activity.submitNoteAction(false);
	}
}
