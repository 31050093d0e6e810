/*
 * Broadcast handler for a comment posted under a note: it reads the note's combinId from the
 * intent and logs it before acting on it.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;
import com.torlaren.minhang.modules.logger.LogUtils;

/**
 * 每条消息下面评论的广播
 */
class NoteCommentReceiver extends BroadcastReceiver {

	final TimelineFragment note;

	NoteCommentReceiver(TimelineFragment note) {
		this.note = note;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String combinId = intent.getStringExtra("com.torlaren.minhang.jia.notecomment");
		LogUtils.d("dev", "combinId: " + combinId);
		// A missing extra yields null, and the broadcast is then only logged.
		if(combinId != null) {
			// Rebroadcasts the note, drains queued notifications unless a drain runs, and
			// refreshes the newest page.
			NotesUpdater.broadcastUpdated(combinId, note.getActivity());

			note.fetchPendingNotesIfIdle();
			note.notesUpdater.refreshLatest();
		}
	}

}
