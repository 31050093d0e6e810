/*
 * Moves the calendar forward by calling showMonth with the displayed year and month and a delta of
 * 1.
 */
package com.torlaren.minhang.codes.ui.activity.checkingIn;

import android.view.View;

class NextMonthClickListener implements View.OnClickListener {
	final CheckingInAct activity;

	NextMonthClickListener(CheckingInAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showMonth(activity.year, activity.month, 1);
	}

}
