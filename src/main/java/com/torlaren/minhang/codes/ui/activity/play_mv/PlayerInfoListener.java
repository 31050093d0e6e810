/*
 * Registered as the player's info listener in openVideo; it acts on no info event and returns
 * false for every one.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.media.MediaPlayer;

class PlayerInfoListener implements MediaPlayer.OnInfoListener {
	final PlayUserMvActivity activity;

	PlayerInfoListener(PlayUserMvActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}
}
