package com.torlaren.minhang.codes.ui.activity.fragment;

import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;

/**
 * flag is true while classItem2 is hidden. Each click flips it and swaps classItem1's background
 * to match.
 */
class LeftPanelToggleListener implements View.OnClickListener {

	final LeftFragment fragment;
	boolean flag;

	LeftPanelToggleListener(LeftFragment fragment) {
		this.fragment = fragment;
		this.flag = false;
	}

	@Override
	public void onClick(View view) {
		HztApp.logButtonClick("侧滑消息分类点击");
		if (flag) {
			flag = false;
			fragment.classItem2.setVisibility(View.VISIBLE);
			fragment.classItem1
					.setBackgroundResource(R.drawable.drawable_7f0200ba);
		} else {
			fragment.classItem2.setVisibility(View.GONE);
			fragment.classItem1.setBackgroundResource(R.drawable.drawable_7f0200bc);
			flag = true;
		}
	}

}
