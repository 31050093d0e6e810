/*
 * Resets the recording in ElectorRecord when the positive button is pressed. It deletes temp
 * files, zeroes the static recordDuration and its label, clears recordedFile and restores the idle
 * play and record controls. If the MP3 recorder is still running, it is stopped together with the
 * timer and blink, and the layout switches back to the timer view.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class TimerResetCallback
  implements OnButtonClickListener
{
  final ElectorRecord activity;

  TimerResetCallback(ElectorRecord activity)
  {
    this.activity = activity;
  }

  @Override
  public void onButtonClick(int which)
  {
    if (which == DialogInterface.BUTTON_POSITIVE)
    {
      if (this.activity.tempRecordFile != null)
        this.activity.deleteTempFiles(true);
      this.activity.mandarinLabel.setText("00:00");
      // recordDuration is static, so zeroing it also restarts the count that TimerTickRunnable
      // adds to.
      ElectorRecord.recordDuration = 0;
      this.activity.deleteTempFiles(true);
      this.activity.recordedFile = null;
      this.activity.playButton.setBackgroundResource(R.drawable.drawable_7f02097d);
      this.activity.recordButton.setEnabled(true);
      this.activity.isPlaying = false;
      this.activity.timerText.setVisibility(View.GONE);
      this.activity.recordingLayout.setVisibility(View.VISIBLE);
      // This branch runs after the recording layout was made visible and reverses it, so its
      // visibility settings take effect.
      if ((this.activity.mp3Recorder != null) && (this.activity.mp3Recorder.isRecording()))
      {
        this.activity.stopRecording();
        this.activity.recordButton.setBackgroundResource(R.drawable.drawable_7f020977);
        this.activity.stopTimer();
        this.activity.isIdle = true;
        this.activity.playButton.setEnabled(true);
        this.activity.stopBlink(this.activity.recordIcon);
        this.activity.timerText.setVisibility(View.VISIBLE);
        this.activity.recordingLayout.setVisibility(View.GONE);
      }
    }
  }
}
