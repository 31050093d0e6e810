/*
 * Button callback for the invalid-email dialog; it keeps its parent listener but takes no action
 * for any button.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class EmailDialogCallback implements OnButtonClickListener {
	final BackOrNextListener parent;

	EmailDialogCallback(BackOrNextListener parent) {
		this.parent = parent;
	}

	@Override
	public void onButtonClick(int bid) {
	}
}
