/*
 * One-second tick for the recording timer. Each run adds 1000 ms to the static playPosition, shows
 * it as minutes and seconds while it is within recordDuration, and posts itself again on
 * playHandler.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.util.time.TimeFormatter;

class ElectorRecordTimerTask implements Runnable
{
    final ElectorRecord record;

    ElectorRecordTimerTask(ElectorRecord record)
    {
        this.record = record;
    }

    @Override
    public void run()
    {
        // Advances the shown position once per second while within the recording length
        ElectorRecord.playPosition += 1000L;
        if (ElectorRecord.recordDuration >= ElectorRecord.playPosition)
        {
        	record.timerText.setText(TimeFormatter.formatMinutesSeconds(ElectorRecord.playPosition));
        }
        // Reposts even past the duration, so it keeps running until it is removed from
        // playHandler. For example, with a duration of 3000 the text stops at 3000 while
        // playPosition keeps growing.
        record.playHandler.postDelayed(this, 1000L);
    }
}
