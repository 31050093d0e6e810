package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.PanelStateListener;

/**
 * Opening the panel loads activities with -1 for both ids and the activity's pageSize; closing
 * loads older activities.
 */
class ActivityCallbacks implements PanelStateListener {
	final ActivityActivity activity;
	ActivityCallbacks(ActivityActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onOpen() {
		this.activity.loadActivities(-1L, -1L, this.activity.pageSize);
	}
	@Override
	public void onClose() {
		this.activity.loadOlderActivities();
	}
}
