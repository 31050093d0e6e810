/*
 * Completion handler for sending the SMS code. It hides loading, and on code 0 records the send
 * time and shows code entry; other codes go to the error handler.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class BindSendCallback implements TaskListener {
	final SecurityBindActivity activity;

	BindSendCallback(SecurityBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(int code, ApiException e) {
		activity.hideLoading();
		if (code == 0) {
			activity.smsTimestamp = System.currentTimeMillis();
			activity.showCodeEntry();
		} else {
			activity.handleRequestError(code, e, -1);
		}
	}
}
