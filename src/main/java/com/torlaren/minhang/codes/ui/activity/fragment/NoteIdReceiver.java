/*
 * Broadcast handler that hands the intent's noteid extra to the fragment's notes updater for a
 * fracture refresh from that note.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * for loading fractured notes
 */
class NoteIdReceiver extends BroadcastReceiver {

	final TimelineFragment timeline;

	NoteIdReceiver(TimelineFragment timeline) {
		this.timeline = timeline;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String noteId = intent.getStringExtra("noteid");

		// A missing extra is passed on as null.
		timeline.notesUpdater.refreshFracture(noteId);

	}

}
