/*
 * While the owning activity is cancelable, a back key press dismisses its progress dialog,
 * interrupts its task if still alive, and is consumed.
 */
package com.torlaren.minhang.codes.ui.activity.bases;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 提示框返回键监听
 * 
 */
class BackKeyDialogListener implements DialogInterface.OnKeyListener {
	final BaseActivity activity;

	BackKeyDialogListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean consume = false;
		// The event action is not checked, so both the down and up events of one press take this
		// branch.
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
