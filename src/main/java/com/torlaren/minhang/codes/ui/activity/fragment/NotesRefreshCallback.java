package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.CrashReporter;

class NotesRefreshCallback implements TaskListener {

	final TimelineFragment timeline;

	NotesRefreshCallback(TimelineFragment timeline) {
		this.timeline = timeline;
	}

	@Override
	public void onComplete(int result, ApiException error) {

		try {

			// While notifications remain queued, the next one is handled and fetched, draining the
			// queue one at a time. refreshPending stays false until the queue is empty.
			if (timeline.updateNotifications.size() != 0) {

				timeline.handleUpdateNotification();
				if (timeline.updateNotifications.size() != 0) {
					timeline.fetchPendingNotes();
					return;
				}

			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// refreshPending is set back to true before the method returns.
			CrashReporter.reportUmError(e);
			timeline.refreshPending = true;
			return;
		}

		// Lets NotesUpdateReceiver start the next fetch.
		timeline.refreshPending = true;

	}

}
