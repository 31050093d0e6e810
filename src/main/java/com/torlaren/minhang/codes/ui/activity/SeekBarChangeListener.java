/*
 * Lets the user scrub the FM player. Each progress change updates the current-time label at once,
 * and the player seeks only when the touch ends, to the last progress seen.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.SeekBar;

import com.torlaren.minhang.Tool.util.time.TimeFormatter;

class SeekBarChangeListener implements android.widget.SeekBar.OnSeekBarChangeListener
{
    final FMPlayActivity activity;
    int progress;
    boolean enabled;

    SeekBarChangeListener(FMPlayActivity activity)
    {
        super();
        this.activity = activity;
        enabled = true;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        this.progress = progress;
        activity.currentTimeText.setText(TimeFormatter.formatMinutesSeconds(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar)
    {
        // Seeking once at the end of the touch means intermediate drag positions never reach the
        // player.
        activity.player.player.seekTo(progress);
    }
}
