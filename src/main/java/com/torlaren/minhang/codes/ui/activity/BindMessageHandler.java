/*
 * Handler that advances the bind screen's countdown each time a message with what == 1 arrives;
 * any other message gets the default handling.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.os.Handler;
import android.os.Message;

class BindMessageHandler extends Handler {

	final SecurityBindActivity activity;
	
	BindMessageHandler(SecurityBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.updateCountdown();
		} else {
			super.handleMessage(msg);
		}
	}
}
