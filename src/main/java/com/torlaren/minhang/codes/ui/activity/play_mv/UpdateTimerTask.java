/*
 * Runs on the activity's Timer thread and only sends what=2 messages, so ProgressHandler can
 * update views on the main thread.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.os.Message;

import java.util.TimerTask;

class UpdateTimerTask extends TimerTask {
	final PlayUserMvActivity activity;

	UpdateTimerTask(PlayUserMvActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		Message message = new Message();
		message.what = 2;
		activity.progressHandler.sendMessage(message);
	}
}
