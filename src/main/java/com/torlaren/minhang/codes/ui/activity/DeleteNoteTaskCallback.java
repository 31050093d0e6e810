/*
 * Listener for DeleteNoteTask that reaches the activity through task.activity.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;

/**
 * Handles the delete result. Code 0 removes the note by its full combined id and shows the success
 * toast.
 */
class DeleteNoteTaskCallback implements TaskListener {
	final DeleteNoteTask task;
	
	DeleteNoteTaskCallback(DeleteNoteTask deleteNoteTask) {
		this.task = deleteNoteTask;
	}
	
	@Override
	public void onComplete(int requestCode, ApiException e) {
		if (requestCode == 0) {
			// task.noteIdentifier is broadcast as given, so it must already be the combined id.
			NotesUpdater.broadcastDeleted(task.noteIdentifier, HztApp.appContext);
			// Toasts use task.activity as their context and read the string through getResources.
			Toast.makeText(task.activity, task.activity.getResources().getString(R.string.TRANSFER_OK), Toast.LENGTH_SHORT).show();
		} else if (requestCode == 404) {
			// A 404 calls markLoadedAll and shows the failure toast; no deletion broadcast is
			// sent.
			task.activity.markLoadedAll();
			Toast.makeText(task.activity, task.activity.getResources().getString(R.string.TRANSFER_FAIL), Toast.LENGTH_SHORT)
					.show();
		} else {
			// Every other code goes to handleRequestError with -1 and also shows the failure
			// toast.
			task.activity.handleRequestError(requestCode, e, -1);
			Toast.makeText(task.activity, task.activity.getResources().getString(R.string.TRANSFER_FAIL), Toast.LENGTH_SHORT)
					.show();
		}
	}

}
