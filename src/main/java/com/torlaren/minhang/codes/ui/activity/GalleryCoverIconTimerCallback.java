/*
 * Ends a request by hiding loading. On code 0 it schedules returnSelectedResult 500 ms later on a
 * new Timer; otherwise handleRequestError gets the code.
 */
package com.torlaren.minhang.codes.ui.activity;

import java.util.Timer;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class GalleryCoverIconTimerCallback implements TaskListener {
	final GalleryCoverIconActivity activity;

	GalleryCoverIconTimerCallback(GalleryCoverIconActivity activity) {
		this.activity = activity;
	}

	public void onComplete(int code, ApiException e) {
		this.activity.hideLoading();
		if (code == 0) {
			// The Timer task runs on the Timer's own background thread, not the UI thread.
			new Timer().schedule(new GalleryCoverIconTimerTask(this), 500L);
		}else{
			this.activity.handleRequestError(code, e, -1);
		}
	}
}
