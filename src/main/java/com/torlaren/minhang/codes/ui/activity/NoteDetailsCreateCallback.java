package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;
import com.torlaren.minhang.modules.BasicFile.AToast;

/**
 * Handles the result of adding an emotion to a note. Success reloads and rebinds the note and
 * shows a success toast. A 404 removes the local copy and closes the screen. Other codes go to the
 * error handler.
 */
class NoteDetailsCreateCallback implements TaskListener {
	final NoteDetailsActivity activity;
	NoteDetailsCreateCallback(NoteDetailsActivity noteDetailsActivity) {
		this.activity = noteDetailsActivity;
	}
	@Override
	public void onComplete(int n, ApiException e) {
		if (n == 0) {
			this.activity.note = this.activity.loadNote();
			this.activity.bindNote(this.activity.note);
			this.activity.markEdited();
			AToast.show(this.activity, this.activity.getResources().getString(R.string.emotion_success), AToast.getRFun(), 0, 17);
		}
		else if (n == 404) {
			this.activity.toast.show(R.string.note_detail_note_not_exist, Toast.LENGTH_SHORT);
			// The combined key is built from the creation time in milliseconds and note.id, so
			// note must still be loaded here.
			NotesUpdater.deleteNote(CombinIdUtil.buildCombinId(this.activity.note.createAt.getTimeInMillis(), this.activity.note.id), -1, this.activity, this.activity.note);
			this.activity.finish();
		}
		else {
			this.activity.handleRequestError(n, e, -1);
		}
	}
}
