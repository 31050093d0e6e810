package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class ActivityOptionClickListener implements View.OnClickListener {

	final ActivityActivity activity;

	ActivityOptionClickListener(ActivityActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onClick(View v) {
		// Progress dialog 2 is created before the option popup is dismissed.
		activity.createProgressDialog(2);
		activity.filterPopup.dismiss();
	}
}
