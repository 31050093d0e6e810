/*
 * When the activity allows cancelling, the back key dismisses the progress dialog, interrupts a
 * live task and is consumed; any other key is left to the dialog.
 */
package com.torlaren.minhang.codes.ui.activity.bases;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final BaseActivity activity;

	BackKeyListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean consume = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& activity.cancelable) {
			activity.dismissProgressDialog();
			// 网络框返回键

			if (activity.task != null && activity.task.isAlive()) {
				activity.task.interrupt();
			}
			consume = true;
		}
		return consume;
	}
}
