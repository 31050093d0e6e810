package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;

/**
 * Completes deletion of the note. Codes 0 and 404 both mean the note is gone. The local copy is
 * removed, the deletion is broadcast, and the caller receives RESULT_OK with a true flag.
 */
class NoteDetailsSaveCallback implements TaskListener {
	final NoteDetailsActivity activity;
	NoteDetailsSaveCallback(NoteDetailsActivity noteDetailsActivity) {
		this.activity = noteDetailsActivity;
	}
	@Override
	public void onComplete(int n, ApiException e) {
		this.activity.hideLoading();
		if (n == 0 || n == 404) {
			// The key is built once so that delete and broadcast use the same value.
			String string = CombinIdUtil.buildCombinId(this.activity.note.createAt.getTimeInMillis(), this.activity.noteId);
			NotesUpdater.deleteNote(string, -1, this.activity, this.activity.note);
			NotesUpdater.broadcastDeleted(string, this.activity);
			Intent intent = new Intent();
			intent.putExtra("com.torlaren.minhang.jia.flag", true);
			this.activity.setResult(Activity.RESULT_OK, intent);
			this.activity.finish();
		}
		else {
			// Code 50000 ends without any message.
			if (n != 50000) {
				this.activity.handleRequestError(n, e, -1);
			}
		}
	}
}
