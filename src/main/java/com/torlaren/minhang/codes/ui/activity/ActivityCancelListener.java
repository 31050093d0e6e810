package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class ActivityCancelListener implements View.OnClickListener {

	final ActivityActivity activity;

	ActivityCancelListener(ActivityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Filters by type 4 and then closes the filter popup.
		activity.filterByType(4);
		activity.filterPopup.dismiss();
	}
}
