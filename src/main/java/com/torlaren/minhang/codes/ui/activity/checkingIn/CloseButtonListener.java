/*
 * Finishes the page through its activity member when the title bar reports Alignment.LEFT, the
 * side holding the close label from initTitleBar; other alignments do nothing.
 */
package com.torlaren.minhang.codes.ui.activity.checkingIn;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

/**
 * 监听签到页面左上角“关闭”按钮的点击事件
 * 
 */
class CloseButtonListener implements AlignChangeListener {
	final CheckingInAct activity;

	CloseButtonListener(CheckingInAct activity) {
		this.activity = activity;
	}

	@Override
	public void onAlignChanged(Alignment gravity) {
		if (gravity == Alignment.LEFT) {
			activity.activity.finish();
		}
	}
}
