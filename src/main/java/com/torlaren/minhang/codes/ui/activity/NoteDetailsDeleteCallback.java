package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;
import com.torlaren.minhang.database.entity.Note;

/**
 * Handles the result of removing an emotion. Success clears the local emotion, drops the current
 * user's entry and rebinds the note, while 404 removes the local note and closes.
 */
class NoteDetailsDeleteCallback implements TaskListener {
	final NoteDetailsActivity activity;
	NoteDetailsDeleteCallback(NoteDetailsActivity noteDetailsActivity) {
		this.activity = noteDetailsActivity;
	}
	@Override
	public void onComplete(int n, ApiException e) {
		if (n == 0) {
			Note.removeEmotionFromNote(this.activity.noteId);
			// Without this entry, NoteDetailsLikeClickListener takes its other branch on the next
			// click.
			this.activity.emotionsByUser.remove(this.activity.currentAccount.userid);
			this.activity.note = this.activity.loadNote();
			this.activity.bindNote(this.activity.note);
			this.activity.markEdited();
			this.activity.toast.show(R.string.reemotion_success, Toast.LENGTH_SHORT);
		}
		else if (n == 404) {
			this.activity.toast.show(R.string.note_detail_note_not_exist, Toast.LENGTH_SHORT);
			NotesUpdater.deleteNote(CombinIdUtil.buildCombinId(this.activity.note.createAt.getTimeInMillis(), this.activity.note.id), -1, this.activity, this.activity.note);
			this.activity.finish();
		}
		else {
			this.activity.handleRequestError(n, e, -1);
		}
	}
}
