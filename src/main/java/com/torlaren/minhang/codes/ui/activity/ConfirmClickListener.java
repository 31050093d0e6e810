package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

	final ConnectionActivity activity;

	ConfirmClickListener(ConnectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Sends pendingValue with action code 102 (delete). pendingValue must be set before the dialog is
		// shown.
		activity.sendRequest(activity.pendingValue, 102);
	}
}
