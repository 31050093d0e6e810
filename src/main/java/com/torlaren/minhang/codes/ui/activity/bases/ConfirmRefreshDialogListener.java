/*
 * Button listener for a confirm dialog that asks the activity to refresh only when the positive
 * button is clicked; other buttons do nothing.
 */
package com.torlaren.minhang.codes.ui.activity.bases;

import android.app.Dialog;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class ConfirmRefreshDialogListener implements OnButtonClickListener {
	final BaseActivity activity;

	ConfirmRefreshDialogListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int which) {
		if (which == Dialog.BUTTON_POSITIVE) {
			activity.refresh();
		}
	}
}
