package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.ToggleListener;

/**
 * true plays and false pauses; in both cases the seek bar thumb drawable is switched to match.
 */
class PlayPauseToggleListener
  implements ToggleListener
{
  final FMPlayActivity activity;

  PlayPauseToggleListener(FMPlayActivity paramFMPlayActivity)
  {
    this.activity = paramFMPlayActivity;
  }

  @Override
  public void onToggle(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      this.activity.seekBar.setThumb(this.activity.getResources().getDrawable(2130840013));
      this.activity.player.play();
      return;
    }
    this.activity.seekBar.setThumb(this.activity.getResources().getDrawable(2130840011));
    this.activity.player.pause();
  }
}
