/*
 * Dialog click listener tied to a ConnectionActivity; its onClick does nothing, whichever button
 * is pressed.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final ConnectionActivity activity;

	CancelClickListener(ConnectionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
