/*
 * Click handler that filters the activity's list to type 1, dismisses the filter popup, then logs
 * the click under a fixed button label.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;

class ActivityCommentListener implements View.OnClickListener {
	final ActivityActivity activity;

	ActivityCommentListener(final ActivityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.filterByType(1);
		this.activity.filterPopup.dismiss();
		HztApp.logButtonClick("消息评论");
	}
}
