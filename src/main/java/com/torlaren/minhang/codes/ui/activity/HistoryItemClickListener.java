/*
 * Item click handler for the check-in history list. A tap on the trailing row loads more, and any
 * other tap opens its report if it has a check-in user.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击查看历史签到详情
 *
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {

	final DailyCheckHistoryActivity activity;

	HistoryItemClickListener(DailyCheckHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int headerCount = activity.listView.getHeaderViewsCount();
		// Positions count header rows. For example, with 1 header and 10 reports, position 11 is
		// the trailing row.
		if (position == activity.adapter.getCount() + headerCount) {
			activity.loadMore();
		} else {
			activity.selectedReport = activity.adapter.getReport(position - headerCount);
			if (activity.selectedReport.checkInUserId != null) {
				activity.openReportDetail(activity.selectedReport);
			} else {
				activity.listView.setClickable(false);
			}
		}
	}
}
