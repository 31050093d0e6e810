package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.modules.BasicFile.AToast;

/**
 * Handles the result of the delete-style note action. Success reloads the note, broadcasts its id
 * and shows a success toast. 404 only reloads, and any other code reports the error and a failure
 * toast.
 */
class NoteDetailsFavCallback implements TaskListener {
	final NoteDetailsActivity activity;

	NoteDetailsFavCallback(NoteDetailsActivity noteDetailsActivity) {
		this.activity = noteDetailsActivity;
	}

	@Override
	public void onComplete(int n, ApiException e) {
		if (n == 0) {
			this.activity.note = this.activity.loadNote();
			this.activity.bindNote(this.activity.note);
			this.activity.markEdited();
			Intent intent = new Intent();
			intent.setAction("com.torlaren.minhang.jia.notedetail.class");
			intent.putExtra("noteid", this.activity.note.id);
			this.activity.sendBroadcast(intent);
			AToast.show(this.activity, this.activity.getString(R.string.delete_success), AToast.getRAad(), 0, 17);
		}
		else if (n == 404) {
			// Treated as already gone, so no toast is shown.
			this.activity.markEdited();
			this.activity.note = this.activity.loadNote();
			this.activity.bindNote(this.activity.note);
		}
		else {
			this.activity.handleRequestError(n, e, -1);
			AToast.show(this.activity, this.activity.getString(R.string.delete_failure), AToast.getRAad(), 0, 17);
		}
	}
}
