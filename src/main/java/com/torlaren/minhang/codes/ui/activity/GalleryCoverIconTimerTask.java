/*
 * Calls returnSelectedResult on the activity when the 500 ms delay ends, on the Timer thread.
 */
package com.torlaren.minhang.codes.ui.activity;

import java.util.TimerTask;

class GalleryCoverIconTimerTask extends TimerTask {
	final GalleryCoverIconTimerCallback callback;

	GalleryCoverIconTimerTask(GalleryCoverIconTimerCallback callback) {
		this.callback = callback;
	}

	public void run() {
		this.callback.activity.returnSelectedResult();
	}
}
