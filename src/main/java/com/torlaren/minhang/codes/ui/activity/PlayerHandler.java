/*
 * Runs the playback progress loop for AudioPlayerController on the thread that created it. Message
 * 1 copies the player's position and duration into the seek bar and current-time label, then
 * queues itself again, so it repeats every 800 ms until message 2 removes it. Message 0 only
 * schedules a refresh, and message 3 resets the bar.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torlaren.minhang.Tool.util.time.TimeFormatter;

class PlayerHandler extends Handler
{
    final AudioPlayerController owner;

    PlayerHandler(AudioPlayerController controller)
    {
        super();
        this.owner = controller;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            default:
                break;

            case 0:
                owner.scheduleProgressUpdate();
                break;

            case 1:
                // The refresh is skipped while paused or released, but the loop still reschedules
                // itself below.
                if (owner.isPlaying())
                {
                    int currentTime = owner.player.getCurrentPosition();
                    // The maximum is set again on every tick from the player's current duration.
                    owner.seekBar.setMax(owner.player.getDuration());
                    owner.seekBar.setProgress(currentTime);
                    owner.activity.currentTimeText.setText(TimeFormatter.formatMinutesSeconds(currentTime));
                    Log.e("mt", (new StringBuilder()).append("ACTION_PLAYING,").append("  max=").append(owner.seekBar.getMax()).append("position=").append(currentTime).toString());
                }
                owner.scheduleProgressUpdate();
                break;

            case 2:
                owner.handler.removeMessages(1);
                break;

            case 3:
                owner.resetProgress();
                break;
        }
    }
}
