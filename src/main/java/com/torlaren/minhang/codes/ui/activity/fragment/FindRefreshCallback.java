/*
 * Completion handler for the picture book request. The pull-to-refresh always stops. On status 0,
 * initData rebuilds mPicture from local storage, and the list, refresh image and empty view are
 * switched by its size.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.view.View;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

/**
 * Ends the pull and, on status 0, shows the stored categories; the refresh image and the empty
 * view show while there are none.
 */
class FindRefreshCallback implements TaskListener {
	final TabFragmentFind fragment;

	FindRefreshCallback(TabFragmentFind fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onComplete(int status, ApiException e) {
		// Stopped before the status check, so a failed fetch also ends the pull; the views then
		// keep their previous visibility.
		fragment.mListView.stopRefresh();
		if (status == 0) {
			fragment.initData();
			// With 3 categories the list shows and the refresh image and empty view hide; with 0
			// it is the other way round.
			if (fragment.mPicture.size() > 0) {
				fragment.mImageview.setVisibility(View.GONE);
				fragment.mShowEmpty.setVisibility(View.GONE);
				fragment.mListView.setVisibility(View.VISIBLE);
			} else {
				fragment.mImageview.setVisibility(View.VISIBLE);
				fragment.mShowEmpty.setVisibility(View.VISIBLE);
				fragment.mListView.setVisibility(View.GONE);
			}
		}
	}
}
