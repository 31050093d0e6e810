/*
 * Refreshes the owning activity when the dialog's positive button is pressed and ignores every
 * other button.
 */
package com.torlaren.minhang.codes.ui.activity.bases;

import android.app.Dialog;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class ConfirmRefreshListener implements OnButtonClickListener {
	final BaseActivity activity;

	ConfirmRefreshListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int which) {
		if (which == Dialog.BUTTON_POSITIVE) {
			activity.refresh();
		}
	}
}
