/*
 * Panel listener for the history list: opening the panel requests reports from the first shown
 * report's time, and closing it loads more.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.PanelStateListener;

class HistoryPagerListener implements PanelStateListener {

	final DailyCheckHistoryActivity activity;

	HistoryPagerListener(DailyCheckHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOpen() {
		// When no reports are shown yet, -1 is passed as the time.
		long lastTime = activity.adapter.getCount() > 0 ? activity.adapter.getReport(0).date.getTimeInMillis() : -1;
		activity.requestReports(lastTime, -1, -1);
	}

	@Override
	public void onClose() {
		activity.loadMore();
	}
}
