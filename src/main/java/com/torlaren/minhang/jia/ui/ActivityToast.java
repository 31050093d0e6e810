/*
 * Wraps one reusable bottom-aligned Toast, so each show call replaces the current text and
 * duration instead of stacking new toasts; hide cancels it.
 */
package com.torlaren.minhang.jia.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ActivityToast {
	private Context mContext;
	Toast mToast;

	public ActivityToast(Context cxt) {
		mContext = cxt;
		mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.BOTTOM, 0, 0);
	}

	public void show(int resId, int duration) {
		mToast.setText(resId);
		mToast.setDuration(duration);
		mToast.show();
	}

	public void show(String msg, int duration) {
		mToast.setText(msg);
		mToast.setDuration(duration);
		mToast.show();
	}

	public void hide() {
		mToast.cancel();
	}
}
