/*
 * Shows the play button when the video reaches its end; playbackState stays prepared, so the next
 * tap goes through updatePlayButton and starts playback again.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.media.MediaPlayer;
import android.view.View;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	final PlayUserMvActivity activity;

	PlayerCompletionListener(PlayUserMvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.playButton.setVisibility(View.VISIBLE);

	}
}
