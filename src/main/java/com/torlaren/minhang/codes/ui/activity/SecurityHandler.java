/*
 * Handler that drives the countdown: each message whose what is 1 advances it by one tick, and
 * every other message goes to the default Handler behaviour.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.os.Handler;
import android.os.Message;

class SecurityHandler extends Handler {

    final SecurityActivity activity;

    SecurityHandler(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.tickCountdown();
        } else {
            super.handleMessage(msg);
        }
    }
}
