/*
 * Applies a play/pause toggle to FMPlayActivity. Open sets one seek-bar thumb drawable and starts
 * the player; closed sets the other thumb and pauses it.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.ToggleListener;

class PlayPauseToggleListener
  implements ToggleListener
{
  final FMPlayActivity activity;

  PlayPauseToggleListener(FMPlayActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onToggle(boolean open)
  {
    if (open)
    {
      // The thumb is changed before the player call, so the seek bar shows the new state even
      // while playback starts.
      this.activity.seekBar.setThumb(this.activity.getResources().getDrawable(R.drawable.drawable_7f0209cd));
      this.activity.player.play();
      return;
    }
    this.activity.seekBar.setThumb(this.activity.getResources().getDrawable(R.drawable.drawable_7f0209cb));
    this.activity.player.pause();
  }
}
