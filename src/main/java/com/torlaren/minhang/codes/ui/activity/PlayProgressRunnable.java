/*
 * Shows the remaining playback time in whole seconds and then reposts the activity's
 * playProgressRunnable one second later. For example, a duration of 5000 ms at position 1300 ms
 * gives 3700 / 1000 = 3 and the text 3''. The loop stops once the activity's media player is null.
 */
package com.torlaren.minhang.codes.ui.activity;

// 语音播放progress
class PlayProgressRunnable implements Runnable {
    final ChatEntryActivity activity;

    PlayProgressRunnable(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mediaPlayer != null) {
            int ms_direction = activity.mediaPlayer.getDuration() - activity.mediaPlayer.getCurrentPosition();
            int second = ms_direction / 1000;
            activity.playDurationText.setText(second + "''");

            activity.handler.postDelayed(activity.playProgressRunnable, 1000);
        }
    }
}
