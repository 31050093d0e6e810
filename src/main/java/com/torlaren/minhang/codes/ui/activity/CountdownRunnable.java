/*
 * Drives the once-per-second recording countdown on the UI handler, showing the decremented value
 * on each tick and finishing the video when it reaches zero.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.util.UiHandler;

class CountdownRunnable implements Runnable {
    final CameraActivity activity;

    CountdownRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isRecording) {
            // The pre-decrement shows the new value: at countdown 1 the tick displays 0 and
            // reposts, and the following tick finishes the video.
            if (activity.countdown <= 0) {
                activity.finishWithVideo();
            } else {
                activity.timerText.setText(String.valueOf(--activity.countdown));
                UiHandler.postDelayedTask(1000L, activity.timerTask);
            }
        } else {
            // Once recording stops, any pending tick is removed so the loop ends.
            UiHandler.removeTask(activity.timerTask);
        }
    }
}
