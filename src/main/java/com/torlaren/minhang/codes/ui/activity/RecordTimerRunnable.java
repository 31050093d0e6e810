/*
 * Adds one to recordSeconds on each run while a recorder exists and shows the new time. Below 120
 * it reposts the activity's recordTimer one second later. The run that brings the count to 120
 * stops recording and sets the voice state to the playing state instead of reposting.
 */
package com.torlaren.minhang.codes.ui.activity;

// Timer负责时间计时
class RecordTimerRunnable implements Runnable {
    final ChatEntryActivity activity;

    RecordTimerRunnable(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.recorder != null) {
            activity.recordSeconds++;
            // 最长录音120秒
            if (activity.recordSeconds < 120) {
                activity.updateRecordTime(activity.recordSeconds);
                activity.handler.postDelayed(activity.recordTimer, 1000);
            } else {
                activity.stopRecording();
                activity.voiceState = activity.statePlaying;
            }
        }
    }
}
