/*
 * Runs one tick of the recording clock on the UI thread. It adds a second to recordSeconds and
 * calls stopRecording once the count reaches 122; the >= test still stops a count that is already
 * past it.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

class TickRunnable implements Runnable {
    final TickTimerTask timerTask;

    TickRunnable(TickTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        timerTask.activity.recordSeconds = (1 + timerTask.activity.recordSeconds);
        if (timerTask.activity.recordSeconds >= 122) {
            timerTask.activity.stopRecording();
        }
    }
}
