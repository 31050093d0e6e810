/*
 * Player phases, in order: not started, preparing, prepared, failed.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

/**
 * 播放器播放状态
 * 
 */
public enum PlaybackState {
	NO_PREPARED, PREPARED_NO_COMPLETE_END, PREPARED_COMPLETE_END, PLAY_ERROR,
}
