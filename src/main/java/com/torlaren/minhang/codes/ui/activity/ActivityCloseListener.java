/*
 * Click handler that asks the owning activity to filter by type 5 and then dismisses its filter
 * popup, in that order.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class ActivityCloseListener implements View.OnClickListener {

	final ActivityActivity activity;

	ActivityCloseListener(ActivityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.filterByType(5);
		activity.filterPopup.dismiss();
	}
}
