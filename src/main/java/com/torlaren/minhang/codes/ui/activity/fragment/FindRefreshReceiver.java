/*
 * Broadcast receiver that makes TabFragmentFind rebuild its list from local storage with initData;
 * the fragment registers it in onCreateView and unregisters it in onDestroy.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the categories from the DAO when the "com.torlaren.picturebooks.refresh" broadcast
 * arrives.
 */
class FindRefreshReceiver extends BroadcastReceiver {
	final TabFragmentFind fragment;

	FindRefreshReceiver(TabFragmentFind fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.initData();
	}
}
