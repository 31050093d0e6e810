/*
 * The playback contract a KMediaController uses; ForwardClickListener calls getCurrentPosition and
 * seekTo on it.
 */
package com.torlaren.minhang.Tool.CTMViews;

/**
 * The player a KMediaController drives: playback, position and what the controls may offer.
 */
public interface MediaPlayerControl {

    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    /**
     * ForwardClickListener passes a target in milliseconds: its current position plus 15000.
     */
    void seekTo(int pos);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeek();

    boolean canSeekBackward();

    boolean canSeekForward();

    boolean hasPrevious();

    boolean hasNext();
}
