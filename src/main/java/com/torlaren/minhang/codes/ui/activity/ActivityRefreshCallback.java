package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class ActivityRefreshCallback implements TaskListener {
	final ActivityActivity activity;

	ActivityRefreshCallback(ActivityActivity paramActivityActivity) {
		this.activity = paramActivityActivity;
	}

	/**
	 * Only success refreshes the list. Loading is dismissed after both outcomes, so an error never
	 * leaves it showing.
	 */
	public void onComplete(int paramInt, ApiException paramApiException) {
		if (paramInt == 0) {
			this.activity.adapter.notifyDataSetChanged();
		} else {
			this.activity.handleRequestError(paramInt, paramApiException, -1);
		}
		this.activity.dismissLoading();
	}
}
