/*
 * Maps toolbar alignment changes to navigation: LEFT goes back, and RIGHT and every other value do
 * nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

class MVListBackListener implements AlignChangeListener {
	final MVListActivity activity;
	MVListBackListener(MVListActivity mVListActivity) {
		this.activity = mVListActivity;
	}
	@Override
	public void onAlignChanged(Alignment e) {
		if (e == Alignment.LEFT) {
			this.activity.onBackPressed();
		}
		else if (e == Alignment.RIGHT) {
		}
	}
}
