/*
 * Shows the whole seconds left in voice playback on the duration label. While any time remains, it
 * reposts the activity's refreshRunnable one second later.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

class CountdownRunnable implements Runnable {
    final PublishInfoActivity activity;

    CountdownRunnable(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.voicePlayer == null) {
            return;
        }
        // Integer division floors the value: 2500 ms left shows 2秒. Under 1000 ms gives 0, which
        // shows the full recordSeconds and stops the reposting.
        int sec = (activity.voicePlayer.getDuration() - activity.voicePlayer.getCurrentPosition()) / 1000;
        if (sec == 0) {
            activity.voiceDurationText.setText(String.valueOf(activity.recordSeconds + "秒"));
        } else {
            activity.voiceDurationText.setText(String.valueOf(sec + "秒"));
            activity.handler.postDelayed(activity.refreshRunnable, 1000L);
        }
    }
}
