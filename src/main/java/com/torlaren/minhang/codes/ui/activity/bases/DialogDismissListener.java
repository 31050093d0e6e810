/*
 * Refreshes the owning activity on every dismissal of the dialog, whether a button, the back key
 * or code closed it.
 */
package com.torlaren.minhang.codes.ui.activity.bases;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final BaseActivity activity;

	DialogDismissListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.refresh();
	}
}
