/*
 * Wraps a MediaPlayer for the FM play screen and keeps the activity's seek bar and time labels in
 * step with playback. loadSource resets the player and prepares it asynchronously. onPrepared then
 * starts playback, sizes the bar to the track duration and starts a progress loop run by
 * PlayerHandler messages. release nulls the player, and loadSource dereferences player without a
 * null check, so loading needs a player that has not been released.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.SeekBarSlider;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;

import java.io.IOException;

class AudioPlayerController implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
{
    final FMPlayActivity activity;
    public MediaPlayer player;
    Handler handler;
    SeekBarSlider seekBar;
    
    public AudioPlayerController(FMPlayActivity activity, SeekBarSlider seekbar)
    {
        this.activity = activity;
        handler = new PlayerHandler(this);
        seekBar = seekbar;
        // Resetting before the player exists starts the bar at zero with its idle thumb drawable.
        resetProgress();
        try
        {
            player = new MediaPlayer();
            player.setAudioStreamType(3);
            player.setOnBufferingUpdateListener(this);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void resetProgress()
    {
        if (seekBar != null)
        {
            seekBar.setProgress(0);
            // The thumb goes on the activity's seekBar field, while the progress goes to the bar
            // passed to the constructor.
            activity.seekBar.setThumb(activity.getResources().getDrawable(R.drawable.drawable_7f0209cd));
        }
    }
    
    final void scheduleProgressUpdate()
    {
        // Pending message 1 is removed first so only one refresh is ever queued, and repeated
        // calls do not speed up the loop.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 800L);
    }
    
    public void play()
    {
        if (player != null)
        {
            player.start();
            scheduleProgressUpdate();
        }
    }
    
    public boolean isPlaying()
    {
       if( player!= null)
           return player.isPlaying();
       else 
           return false;
    }
    
    public void loadSource(String source)
    {
        try
        {
            player.reset();
            player.setDataSource(source);
            player.setAudioStreamType(3);
            // prepareAsync returns at once, so playback starts later in onPrepared, not here.
            player.prepareAsync();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    public void pause()
    {
        if (isPlaying())
        {
            player.pause();
            // Message 2 makes the handler drop the queued refresh, stopping the progress loop
            // while paused.
            handler.sendEmptyMessage(2);
        }
    }
    
    public void release()
    {
        if(player == null)
            return ;
        if (player.isPlaying())
            player.stop();
        player.release();
        player = null;
        // Queued refresh and reset messages are dropped, so neither runs after the player is
        // released.
        handler.removeMessages(1);
        handler.removeMessages(3);
    }
    
    @Override
    public void onPrepared(MediaPlayer player)
    {
        player.start();
        int time = player.getDuration();
        // Duration and getCurrentPosition are both in milliseconds, so later progress values map
        // straight onto this maximum.
        seekBar.setMax(time);
        seekBar.setSecondaryProgress(time);
        activity.totalTimeText.setText(TimeFormatter.formatMinutesSeconds(time));
        activity.seekBar.setThumb(activity.getResources().getDrawable(R.drawable.drawable_7f0209cb));
        scheduleProgressUpdate();
        Log.e("mediaPlayer", (new StringBuilder()).append("onPrepared, ").append(player.getDuration()).toString());
    }
    
    @Override
    public void onCompletion(MediaPlayer mp)
    {
        Log.e("mediaPlayer", "onCompletion");
        // Completion is passed on as message 3, so the bar reset runs through the handler.
        handler.sendEmptyMessage(3);
    }
    
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int progress)
    {
        Log.e("dev", (new StringBuilder()).append(progress).append(":buffer").toString());
    }
}
