/*
 * Ends the splash screen when run, by calling leaveSplash on the activity.
 */
package com.torlaren.minhang.codes.ui.activity;

class SplashFinishRunnable implements Runnable {
    final SplashActivity activity;

    SplashFinishRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.leaveSplash();
    }
}
