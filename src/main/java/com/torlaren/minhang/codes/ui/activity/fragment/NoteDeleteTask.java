/*
 * Sends a delete comment request for one note and keeps the full note id and fragment that
 * NoteDeleteCallback reads afterwards.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.codes.request.CommentRequest;

class NoteDeleteTask extends BaseTask {

	/**
	 * Built during field initialisation, so the callback holds this task before the constructor
	 * body runs and reads noteId and timeline only later.
	 */
	public final TaskListener callback = new NoteDeleteCallback(this);

	private final String encodedNoteId;
	private final int position;
	final TimelineFragment timeline;
	final String noteId;

	NoteDeleteTask(TimelineFragment timeline, String encodedNoteId, int position,
			int reserved) {
		this.timeline = timeline;
		// Only the tail extracted by CombinIdUtil goes into the request, while noteId keeps the
		// full id for the broadcasts.
		this.encodedNoteId = CombinIdUtil.extractTail(encodedNoteId);
		this.position = position;
		this.noteId = encodedNoteId;
	}

	@Override
	public void execute() {
		new CommentRequest(encodedNoteId, position, "delete").execute();
	}
}
