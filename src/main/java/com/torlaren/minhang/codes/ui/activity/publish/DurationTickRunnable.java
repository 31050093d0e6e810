/*
 * Each tick shows the player's remaining whole seconds and reposts progressRunnable one second
 * later. Once that rounds down to zero, as with 900 ms left, it shows recordTime and stops.
 * Without a player it does nothing.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

class DurationTickRunnable implements Runnable {

    final PublishInfoChoiceActivity activity;

    DurationTickRunnable(PublishInfoChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.voicePlayer != null) {
            int secondsLeft = (activity.voicePlayer.getDuration() - activity.voicePlayer.getCurrentPosition()) / 1000;
            if (secondsLeft == 0) {
                activity.voiceDurationText.setText(String.valueOf(activity.recordTime + "秒"));
            } else {
                activity.voiceDurationText.setText(String.valueOf(secondsLeft + "秒"));
                activity.handler.postDelayed(activity.progressRunnable, 1000L);
            }
        }
    }
}
