/*
 * Dialog dismiss handler that starts the login flow on the main activity whenever the dialog
 * closes.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.DialogInterface;

class MainDismissListener implements DialogInterface.OnDismissListener {

	final MainActivity activity;
	
	MainDismissListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {

		activity.startLogin();

	}

}
