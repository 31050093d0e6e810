/*
 * Deletes a note in the background: execute sends a CommentRequest with the tail of the combined
 * note id, the group id and "delete", then updates the local Note through changeEmotionToNode with
 * false. The full id and the list position are kept beside the DeleteNoteTaskCallback created with
 * this task.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.codes.request.CommentRequest;
import com.torlaren.minhang.database.entity.Note;

class DeleteNoteTask  extends BaseTask{
    private final int noteId;
	private final String noteUid;
	final String noteIdentifier;
	private final int position;
	final UserTimelineActivity activity;
	public final TaskListener callback = new DeleteNoteTaskCallback(this);
	
	DeleteNoteTask(UserTimelineActivity activity, String noteid, int groupId, int position) {
		this.activity = activity;
		this.noteUid = CombinIdUtil.extractTail(noteid);
		this.noteId = groupId;
		this.noteIdentifier = noteid;
		this.position = position;
	}
	
	@Override
	public void execute() {
		new CommentRequest(noteUid, this.noteId, "delete").execute();
		
		Note.changeEmotionToNode(noteUid, this.noteId, false);
	}


	
}
