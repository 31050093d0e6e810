/*
 * Opens the day-detail dialog for a tapped cell, using the CalendarDayViewHolder that
 * CalendarAdapter.getView stored as the view's tag; views without a tag are ignored.
 */
package com.torlaren.minhang.codes.ui.activity.checkingIn;

import android.view.View;
import android.widget.AdapterView;

/**
 * 日期选中项为点击监听
 * 
 */
class CalendarItemClickListener implements AdapterView.OnItemClickListener {

	final CheckingInAct activity;

	CalendarItemClickListener(CheckingInAct activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (view != null && view.getTag() != null) {
			((CalendarDayViewHolder) view
					.getTag()).showDayDetails();
		}
	}

}
