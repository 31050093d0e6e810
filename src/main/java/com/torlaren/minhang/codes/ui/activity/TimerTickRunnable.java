/*
 * Advances the static recording clock by one second per run, updates the label and reschedules
 * itself on mainHandler every 1000 ms.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.util.time.TimeFormatter;

class TimerTickRunnable
  implements Runnable
{
  final ElectorRecord activity;

  TimerTickRunnable(ElectorRecord activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    ElectorRecord.recordDuration += 1000;
    // recording stops automatically after five minutes
    if (ElectorRecord.recordDuration > 300000)
    {
      // Example: after 300 ticks the duration is 300000, which is not yet over the limit; the
      // 301st tick gives 301000, so recording stops and recordedPaths are merged without
      // rescheduling.
      this.activity.stopRecording();
      this.activity.stopBlink(this.activity.recordIcon);
      this.activity.mergeRecordings(this.activity.recordedPaths, false);
      return;
    }
    this.activity.mandarinLabel.setText(TimeFormatter.formatMinutesSeconds(ElectorRecord.recordDuration));
    this.activity.mainHandler.postDelayed(this, 1000L);
  }
}
