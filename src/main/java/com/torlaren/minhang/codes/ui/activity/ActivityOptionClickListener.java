package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class ActivityOptionClickListener implements View.OnClickListener {

	final ActivityActivity activity;

	ActivityOptionClickListener(ActivityActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onClick(View v) {
		// Filter type 2 is applied before the option popup is dismissed.
		activity.filterByType(2);
		activity.filterPopup.dismiss();
	}
}
