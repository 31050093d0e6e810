/*
 * Steps the calendar back one month: showMonth shifts the displayed year and month by -1 and
 * reloads.
 */
package com.torlaren.minhang.codes.ui.activity.checkingIn;

import android.view.View;

class PreviousMonthClickListener implements View.OnClickListener {

	final CheckingInAct activity;

	PreviousMonthClickListener(CheckingInAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showMonth(activity.year, activity.month, -1);
	}
}
