/*
 * Click handler that shows or hides the health items and switches the header's background to
 * match.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;

/**
 * The same toggle as LeftPanelToggleListener, for the health items. collapsed is true while
 * healthAllItem is hidden.
 */
class RightPanelToggleListener implements View.OnClickListener {

	final LeftFragment fragment;
	/**
	 * Starts false, so the first click hides the items.
	 */
	boolean collapsed;

	RightPanelToggleListener(LeftFragment fragment) {
		this.fragment = fragment;
		this.collapsed = false;
	}

	@Override
	public void onClick(View view) {
		// Logs the same event name as the class-items toggle.
		HztApp.logButtonClick("侧滑消息分类点击");
		if (collapsed) {
			collapsed = false;
			fragment.healthAllItem.setVisibility(View.VISIBLE);
			fragment.healthHeaderItem
					.setBackgroundResource(R.drawable.drawable_7f0200ba);
		} else {
			fragment.healthAllItem.setVisibility(View.GONE);
			fragment.healthHeaderItem.setBackgroundResource(R.drawable.drawable_7f0200bc);
			collapsed = true;
		}
	}

}
