/*
 * Toggles playback of ElectorRecord's recorded file from one button. When not playing, it shows a
 * tip dialog if recordedFile is null; otherwise it plays the file and swaps the recording layout
 * for the colored timer. When playing, it pauses, re-enables the record button and stops progress
 * updates. isIdle picks which of two background pairs the play button uses.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.ViewUtils;

class PlayToggleListener
  implements View.OnClickListener
{
  final ElectorRecord activity;

  PlayToggleListener(ElectorRecord activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    if (!this.activity.isPlaying)
    {
      if (this.activity.recordedFile == null)
      {
        ViewUtils.showDialogWithCode(this.activity, this.activity.getString(R.string.app_tip), this.activity.getResources().getString(R.string.record_empty), R.string.app_ok, new PlayToggleDialogCallback(this));
      }
      else
      {
        this.activity.playFile(this.activity.recordedFile);
        // isIdle selects the background set here and again in the pause branch, so both states
        // keep matching drawables.
        if (this.activity.isIdle)
          this.activity.playButton.setBackgroundResource(R.drawable.drawable_7f02010a);
        else
          this.activity.playButton.setBackgroundResource(R.drawable.drawable_7f0208f9);
        this.activity.isPlaying = true;
        this.activity.timerText.setTextColor(this.activity.getResources().getColor(R.color.record_rec));
        this.activity.timerText.setVisibility(View.VISIBLE);
        this.activity.recordingLayout.setVisibility(View.GONE);
      }
    }
    else if (this.activity.isPlaying)
    {
      if (this.activity.isIdle)
        this.activity.playButton.setBackgroundResource(R.drawable.drawable_7f02010b);
      else
        this.activity.playButton.setBackgroundResource(R.drawable.drawable_7f02097d);
      this.activity.player.pause();
      this.activity.recordButton.setEnabled(true);
      // Removing the runnable from playHandler stops progress updates while paused; nulling it
      // records that none is scheduled.
      if (this.activity.playProgressRunnable != null)
      {
        this.activity.playHandler.removeCallbacks(this.activity.playProgressRunnable);
        this.activity.playProgressRunnable = null;
      }
      // Clearing isPlaying means the next click takes the play branch again.
      this.activity.isPlaying = false;
      this.activity.timerText.setVisibility(View.GONE);
    }
  }
}
