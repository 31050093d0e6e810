/*
 * Receives buffering progress from the player set up in openVideo; it ignores the percentage and
 * changes nothing.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.media.MediaPlayer;

class PlayerBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final PlayUserMvActivity activity;

	PlayerBufferingListener(PlayUserMvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}
}
