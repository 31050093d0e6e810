/*
 * A callback interface reporting the play state and the position in milliseconds.
 */
package com.torlaren.minhang.Tool.CTMViews;

/**
 * Told by KMediaController whether the player is playing and its position in milliseconds.
 */
public interface StateChangeListener {

    void onStateChanged(boolean playing, long positionMillis);
}
