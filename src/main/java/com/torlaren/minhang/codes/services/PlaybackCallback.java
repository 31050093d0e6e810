/*
 * Receives player state and seek events and answers previous and next queries.
 */
package com.torlaren.minhang.codes.services;

import com.torlaren.minhang.Tool.util.PlayerState;

public interface PlaybackCallback {

	void onStateChanged(PlayerState state);
	
	void onSeekComplete();
	
	boolean hasPrevious();
	
	boolean hasNext();
}
