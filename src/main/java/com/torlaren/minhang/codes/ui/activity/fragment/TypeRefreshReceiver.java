/*
 * Broadcast handler that scrolls the timeline to the top when the intent's type matches this
 * fragment's timeline type.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TypeRefreshReceiver extends BroadcastReceiver {

	final TimelineFragment timeline;

	TypeRefreshReceiver(TimelineFragment timeline) {
		this.timeline = timeline;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing type extra counts as Notice, id 1.
		int type = intent.getIntExtra("type", TimelineType.Notice.getTypeId());
		if (type == timeline.timelineType) {
			timeline.scrollToTop();
		}
	}

}
