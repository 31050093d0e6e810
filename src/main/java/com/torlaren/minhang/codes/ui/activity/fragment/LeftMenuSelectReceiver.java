/*
 * Broadcast handler that forwards a left-menu selection to the timeline fragment, but only when
 * the broadcast targets this fragment's timeline type.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LeftMenuSelectReceiver extends BroadcastReceiver {

	final TimelineFragment timeline;
	
	LeftMenuSelectReceiver(TimelineFragment timeline) {
		this.timeline = timeline;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Each extra defaults to -1 when absent: a missing leftsType always skips the call, a
		// missing selected type matches only a timelineType of -1, and a missing from is passed on
		// as -1.
		int selectedTabType = intent.getIntExtra(
				"com.torlaren.minhang.jia.selectedtabtype", -1);
		int leftsType = intent.getIntExtra(
				"com.torlaren.minhang.jia.leftsbutype", -1);
		int from = intent.getIntExtra("com.torlaren.minhang.jia.leftfrom", -1);

		if (selectedTabType == timeline.timelineType
				&& leftsType != -1) {
			timeline.onLeftMenuSelected(leftsType, from);
		}
	}

}
