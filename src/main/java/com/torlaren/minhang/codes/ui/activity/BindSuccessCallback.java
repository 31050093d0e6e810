/*
 * Completion handler for a bind request that, unlike the profile-updating variant, stores nothing
 * locally. On code 0 it toasts success, returns RESULT_OK with an empty intent and finishes.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class BindSuccessCallback implements TaskListener {
	final SecurityBindActivity activity;

	BindSuccessCallback(SecurityBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(int code, ApiException e) {
		activity.hideLoading();
		if (code == 0) {
			Toast.makeText(activity, R.string.set_suc,
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else {
			// The result code, the exception and -1 are passed on unchanged.
			activity.handleRequestError(code, e, -1);
		}
	}
}
