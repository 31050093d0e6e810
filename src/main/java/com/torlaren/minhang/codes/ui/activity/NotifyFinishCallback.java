/*
 * Completion handler for the notification settings request. It hides loading, reports any nonzero
 * code through the error handler, and finishes the activity on success and failure alike.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class NotifyFinishCallback implements TaskListener {
	final SettingNotifyActivity activity;

	NotifyFinishCallback(SettingNotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(int code, ApiException e) {
		activity.hideLoading();
		if (code != 0) {
			// Handle exception.
			activity.handleRequestError(code, e,
					-1);
		}
		activity.finish();
	}
}
