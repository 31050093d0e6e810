/*
 * Broadcast handler that makes the timeline fragment fetch its notes remotely on every intent it
 * receives; the intent's contents are not read.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {

	final TimelineFragment note;

	RefreshReceiver(TimelineFragment note) {
		this.note = note;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		note.fetchRemoteNotes();
	}

}
