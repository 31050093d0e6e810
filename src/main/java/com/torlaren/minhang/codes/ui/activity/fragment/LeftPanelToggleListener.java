package com.torlaren.minhang.codes.ui.activity.fragment;

import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;

/**
 * collapsed is true while classItem2 is hidden. Each click flips it and swaps classItem1's background
 * to match.
 */
class LeftPanelToggleListener implements View.OnClickListener {

	final LeftFragment fragment;
	boolean collapsed;

	LeftPanelToggleListener(LeftFragment fragment) {
		this.fragment = fragment;
		this.collapsed = false;
	}

	@Override
	public void onClick(View view) {
		HztApp.logButtonClick("侧滑消息分类点击");
		if (collapsed) {
			collapsed = false;
			fragment.classItem2.setVisibility(View.VISIBLE);
			fragment.classItem1
					.setBackgroundResource(R.drawable.drawable_7f0200ba);
		} else {
			fragment.classItem2.setVisibility(View.GONE);
			fragment.classItem1.setBackgroundResource(R.drawable.drawable_7f0200bc);
			collapsed = true;
		}
	}

}
