/*
 * Handles the end of a refresh for ActivityActivity: code 0 redraws the adapter's rows, and any
 * other code goes to handleRequestError with -1.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class ActivityRefreshCallback implements TaskListener {
	final ActivityActivity activity;

	ActivityRefreshCallback(ActivityActivity activity) {
		this.activity = activity;
	}

	public void onComplete(int code, ApiException e) {
		if (code == 0) {
			this.activity.adapter.notifyDataSetChanged();
		} else {
			this.activity.handleRequestError(code, e, -1);
		}
		// This runs after both branches, so the loading indicator is dismissed on success and on
		// error alike.
		this.activity.dismissLoading();
	}
}
