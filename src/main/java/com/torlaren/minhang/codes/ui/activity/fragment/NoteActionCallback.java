/*
 * Handles the outcome of an emotion action started by EmotionNoteTask. On result 0 it broadcasts
 * the note id, asks the fragment to fetch pending notes and refresh the latest ones, then shows a
 * success toast. Result 404 finishes the pull refresh; any other code goes to the current
 * activity's error handler; both cases end with a failure toast.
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

class NoteActionCallback implements TaskListener {

	final EmotionNoteTask owner;

	NoteActionCallback(EmotionNoteTask owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete(int result, ApiException e) {

		if (result == 0) {

			if (owner.rawContent != null) {

				List<String> notes = new ArrayList<String>();
				notes.add(owner.rawContent);
				// The id is broadcast twice: once as a one-item list through the application
				// context and once on its own through the fragment's activity.
				NotesUpdater.broadcastUpdated(notes, HztApp.appContext);

				if (owner.rawContent != null) {
					NotesUpdater.broadcastUpdated(owner.rawContent,
							owner.fragment.getActivity());

					owner.fragment.fetchPendingNotesIfIdle();
					owner.fragment.notesUpdater.refreshLatest();
				}
			}

			// The success toast is shown even when rawContent is null and nothing is broadcast or
			// refreshed.
			Toast.makeText(owner.fragment.getActivity(),
					owner.fragment.getString(R.string.emotion_success),
					Toast.LENGTH_SHORT).show();

		} else if (result == 404) {

			owner.fragment.finishRefreshing();

			Toast.makeText(owner.fragment.getActivity(),
					owner.fragment.getString(R.string.emotion_failure),
					Toast.LENGTH_SHORT).show();

		} else {

			BaseActivity.currentActivity.handleRequestError(result, e, -1);

			Toast.makeText(owner.fragment.getActivity(),
					owner.fragment.getString(R.string.emotion_failure),
					Toast.LENGTH_SHORT).show();

		}

	}

}
