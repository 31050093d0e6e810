/*
 * Click handler that logs the tap and opens InviteActivity, passing on cameraTitle and
 * pendingPicId.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.codes.HztApp;

/**
 *
 * 好友
 *
 */
class FriendsClickListener implements View.OnClickListener {

	final ConnectionActivity activity;

	FriendsClickListener(ConnectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Logs the click label before navigating.
		HztApp.logButtonClick("好友 ");

		Intent i = new Intent(activity, InviteActivity.class);
		// Starts it, passing cameraTitle and pendingPicId through unchanged.
		activity.startActivityWithTitleOrPic(i, activity.cameraTitle, activity.pendingPicId);
	}
}
