/*
 * Calls the activity's refresh each time the dialog it is attached to is dismissed, whatever the
 * cause.
 */
package com.torlaren.minhang.codes.ui.activity.bases;

import android.content.DialogInterface;

class DialogDismissRefreshListener implements DialogInterface.OnDismissListener {
	final BaseActivity activity;

	DialogDismissRefreshListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.refresh();
	}
}
