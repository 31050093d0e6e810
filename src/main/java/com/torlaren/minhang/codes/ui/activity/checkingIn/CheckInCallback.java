/*
 * Passes one month's server check-in result to the activity along with the month start captured at
 * request time, so onCheckInUpdated can drop a reply for a month no longer shown.
 */
package com.torlaren.minhang.codes.ui.activity.checkingIn;

import com.torlaren.minhang.Tool.callback.ResultTask;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.entity.CheckInEnity;

/**
 * 获取服务器返回来的日期签到信息
 * 
 */
class CheckInCallback extends ResultTask {
	final CheckingInAct activity;
	final long time;

	CheckInCallback(CheckingInAct activity, long timeInMillis) {
		this.activity = activity;
		this.time = timeInMillis;
	}

	@Override
	public void deliverResult(int requestCode, Object value, ApiException error) {
		onCheckInLoaded(requestCode, (CheckInEnity) value, error);
	}

	public void onCheckInLoaded(int requestCode, CheckInEnity checkIn,
			ApiException e) {
		activity.onCheckInUpdated(time, checkIn);
	}

	@Override
	public boolean tryHandleError(int requestCode, ApiException error) {
		// Errors go to the activity's handler with -1; the base class then decides the return
		// value.
		activity.activity.handleRequestError(requestCode, error, -1);
		return super.tryHandleError(requestCode, error);
	}
}
