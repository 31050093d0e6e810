/*
 * Queues each incoming update notification on the fragment and, when it is the only one queued and
 * refreshPending is true, clears that flag and starts fetching pending notes.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdaterNotification;

class NotesUpdateReceiver extends BroadcastReceiver {

	final TimelineFragment timeline;

	NotesUpdateReceiver(TimelineFragment timeline) {
		this.timeline = timeline;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		NotesUpdaterNotification notification = intent
				.getParcelableExtra("notification");

		// Added under updateLock, the lock NotesUpdateTask holds while reading the head of the
		// queue.
		synchronized (timeline.updateLock) {
			timeline.updateNotifications.add(notification);
		}

		// 每次消息到来，通知刷新程序，安排一次消息刷新
		if (timeline.updateNotifications.size() == 1 && timeline.refreshPending) {

			// Cleared before the fetch, so notifications arriving meanwhile are only queued.
			timeline.refreshPending = false;
			timeline.fetchPendingNotes();

		}

	}

}
