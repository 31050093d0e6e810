/*
 * Exposes an AudioPlayerView as a MediaPlayerControl: start and pause forward to the view. The
 * query methods read the underlying MediaPlayer only in states where it has been prepared, and
 * otherwise return 0 or false. Seeking backward or forward and previous or next are reported as
 * unsupported, while pausing is always allowed.
 */
package com.torlaren.minhang.codes.ui.widget;

import com.torlaren.minhang.Tool.CTMViews.MediaPlayerControl;
import com.torlaren.minhang.Tool.util.PlayerState;

class PlayerControlsAdapter implements MediaPlayerControl {
    final AudioPlayerView view;

    PlayerControlsAdapter(AudioPlayerView view) {
        this.view = view;
    }

    @Override
    public void start() {
        this.view.resumePlayback();
    }

    @Override
    public void pause() {
        this.view.pausePlayer();
    }

    @Override
    public int getDuration() {
        // ERROR is excluded along with the unprepared states, so a failed player reports a
        // duration of 0.
        return this.view.mediaPlayer != null && this.view.state != PlayerState.EMPTY && this.view.state != PlayerState.INITIALIZED && this.view.state != PlayerState.PREPARING && this.view.state != PlayerState.IDLE && this.view.state != PlayerState.ERROR?this.view.mediaPlayer.getDuration():0;
    }

    @Override
    public int getCurrentPosition() {
        int currentPosition = 0;
        if(this.view.mediaPlayer != null && this.view.state != PlayerState.EMPTY && this.view.state != PlayerState.INITIALIZED && this.view.state != PlayerState.PREPARING && this.view.state != PlayerState.IDLE) {
            // Each call also stores the current position in the view's duration field.
            this.view.duration = this.view.mediaPlayer.getCurrentPosition();
            currentPosition = this.view.duration;
        }

        return currentPosition;
    }

    @Override
    public void seekTo(int position) {
        this.view.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        // Checks the tracked STARTED state before asking MediaPlayer, so a paused or completed
        // player reports false without calling it.
        return this.view.mediaPlayer != null && this.view.state == PlayerState.STARTED?this.view.mediaPlayer.isPlaying():false;
    }

    @Override
    public int getBufferPercentage() {
        return this.view.position;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public boolean canSeek() {
        // Seeking is possible only in states reached after a successful prepare.
        return this.view.mediaPlayer != null && (this.view.state == PlayerState.STARTED || this.view.state == PlayerState.PAUSED || this.view.state == PlayerState.PREPARED || this.view.state == PlayerState.COMPLETED);
    }
}
