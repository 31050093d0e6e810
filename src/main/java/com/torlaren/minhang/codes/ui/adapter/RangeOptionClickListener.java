/*
 * Handles a tap that carries a value and a mode: mode 0 calls openChat with the value on the
 * owner's activity. Any other mode calls openProfile with it and then passes the value to
 * NotificationHelper.handlePushAction.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.View;

import com.torlaren.minhang.cache.NotificationHelper;

class RangeOptionClickListener implements android.view.View.OnClickListener {
	private String value;
	private int mode;
	final ActivityAdapter owner;

	public RangeOptionClickListener(ActivityAdapter owner, String value,
			int mode) {
		this.owner = owner;
		this.value = value;
		this.mode = mode;
	}

	@Override
	public void onClick(View v) {
		if (mode == 0) {
			owner.activity.openChat(value);
		} else {
			owner.activity.openProfile(value);
			NotificationHelper.handlePushAction(2, value);
		}
	}
}
