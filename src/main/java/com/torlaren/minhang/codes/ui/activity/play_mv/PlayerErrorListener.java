/*
 * Handles player errors: it sets playbackState to PLAY_ERROR, shows the error panel with the what
 * and extra codes plus the retry button, and hides the play and pause buttons.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.media.MediaPlayer;
import android.view.View;

import com.torlaren.minhang.R;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	final PlayUserMvActivity activity;

	PlayerErrorListener(PlayUserMvActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		activity.playbackState = PlaybackState.PLAY_ERROR;
		activity.errorText.setText(activity.activityRef.getString(
				R.string.player_play_error, what, extra));
		activity.errorPanel.setVisibility(View.VISIBLE);
		activity.retryButton.setVisibility(View.VISIBLE);
		activity.updatePlayButton(activity.infoExpanded);
		// Returning true marks the error as handled, so the player does not also call the
		// completion listener.
		return true;
	}
}
