/*
 * Click listener for the Discover tab's radio entry: it logs the click with a fixed label through
 * HztApp.logButtonClick, then starts SDKMainActiviy.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.torlaren.fradio.activity.SDKMainActiviy;
import com.torlaren.minhang.codes.HztApp;

/**
 * Opens the radio module from the Discover tab.
 */
class FindRadioClickListener implements View.OnClickListener {
	final TabFragmentFind fragment;

	FindRadioClickListener(TabFragmentFind fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		HztApp.logButtonClick("发现Tab电台播放");
		// The fragment must be attached, since getActivity() supplies the Intent's context.
		fragment.startActivity(new Intent(fragment.getActivity(), SDKMainActiviy.class));
	}
}
