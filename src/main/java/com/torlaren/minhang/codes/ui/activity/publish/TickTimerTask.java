/*
 * Posts its single TickRunnable to the UI thread at each timer firing, so the tick's change to
 * recordSeconds happens there.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import java.util.TimerTask;

class TickTimerTask extends TimerTask {
    final PublishInfoActivity activity;
    Runnable tickRunnable = new TickRunnable(this);

    TickTimerTask(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(this.tickRunnable);
    }
}
