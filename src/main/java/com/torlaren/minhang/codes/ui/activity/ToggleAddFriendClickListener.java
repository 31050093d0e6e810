/*
 * Toggles add-friend mode on ConnectionActivity. Each click flips followed, swaps the action
 * button's text and background, sets kidMode to the opposite of followed, and redraws the list.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;

class ToggleAddFriendClickListener implements View.OnClickListener {

	final ConnectionActivity activity;

	ToggleAddFriendClickListener(ConnectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HztApp.logButtonClick( "添加好友按钮");
		activity.followed = !activity.followed;
		// For example, going from followed true to false shows connection_add_friend and turns
		// kidMode on.
		if (!activity.followed) {
			activity.actionButton.setText(R.string.connection_add_friend);
			activity.actionButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.conn_back_btn_selector));
			activity.adapter.kidMode = true;
			activity.adapter.notifyDataSetChanged();
		} else {
			activity.actionButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.conn_back_btn_selector1));
			activity.adapter.kidMode = false;
			activity.adapter.notifyDataSetChanged();
			activity.actionButton.setText(R.string.connection_finished_add_friend);
		}
	}
}
