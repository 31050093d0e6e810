package com.torlaren.minhang.codes.ui.activity;

class SplashFinishRunnable implements Runnable {
    final SplashActivity activity;

    SplashFinishRunnable(SplashActivity paramSplashActivity) {
        this.activity = paramSplashActivity;
    }

    public void run() {
        this.activity.startLoginActivity();
    }
}
