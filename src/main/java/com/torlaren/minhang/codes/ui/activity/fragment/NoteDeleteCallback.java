/*
 * Handles the outcome of the delete request sent by NoteDeleteTask. On result 0 it broadcasts the
 * task's full noteId, first as a one-item list through the application context and then on its own
 * through the fragment's activity, fetches pending notes and refreshes the latest ones, then shows
 * a success toast. Result 404 finishes the pull refresh; any other code goes to the current
 * activity's error handler; both show a failure toast.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;

import java.util.ArrayList;
import java.util.List;

class NoteDeleteCallback implements TaskListener {

	final NoteDeleteTask task;

	NoteDeleteCallback(NoteDeleteTask task) {
		this.task = task;
	}

	@Override
	public void onComplete(int result, ApiException e) {

		if (result == 0) {

			if (task.noteId != null) {

				List<String> notes = new ArrayList<String>();
				notes.add(task.noteId);
				NotesUpdater.broadcastUpdated(notes, HztApp.appContext);

				if (task.noteId != null) {
					NotesUpdater.broadcastUpdated(task.noteId, task.timeline
							.getActivity());

					task.timeline.fetchPendingNotesIfIdle();
					task.timeline.notesUpdater.refreshLatest();
				}
			}

			// The success toast is shown even when noteId is null and nothing is broadcast.
			Toast.makeText(task.timeline.getActivity(),
					task.timeline.getString(R.string.reemotion_success),
					Toast.LENGTH_SHORT).show();

		} else if (result == 404) {

			task.timeline.finishRefreshing();

			Toast.makeText(task.timeline.getActivity(),
					task.timeline.getString(R.string.reemotion_failure),
					Toast.LENGTH_SHORT).show();

		} else {

			BaseActivity.currentActivity.handleRequestError(result, e, -1);

			Toast.makeText(task.timeline.getActivity(),
					task.timeline.getString(R.string.reemotion_failure),
					Toast.LENGTH_SHORT).show();

		}

	}
}
