/*
 * Pull listener for TabFragmentFind's list: opening the pull panel calls requsetData, and closing
 * it does nothing; FindRefreshCallback later ends the pull with stopRefresh.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.Tool.CTMViews.views.PanelStateListener;

/**
 * Pulling the category list down fetches it again.
 */
class FindPullListener implements PanelStateListener {
	final TabFragmentFind fragment;

	FindPullListener(TabFragmentFind fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onOpen() {
		fragment.requsetData();
	}

	@Override
	public void onClose() {
	}
}
