/*
 * Broadcast handler that marks a load as in progress, stores the intent's combinId as the
 * fragment's cursor and then loads the pending note.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CombinIdReceiver extends BroadcastReceiver {

	final TimelineFragment timeline;

	CombinIdReceiver(TimelineFragment timeline) {
		this.timeline = timeline;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		timeline.loadingMore = true;
		timeline.combinIdCursor = intent.getStringExtra("combinId");
		timeline.loadPendingNote();
	}

}
