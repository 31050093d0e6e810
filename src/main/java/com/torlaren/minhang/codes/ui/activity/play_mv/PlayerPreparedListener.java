/*
 * Runs when prepareAsync finishes: it marks the player PREPARED_COMPLETE_END, fits the surface to
 * the video size, and copies the duration into videoInfo, the duration label and the progress
 * bar's maximum. Playback starts here only if a tap set infoExpanded during preparation; otherwise
 * the player waits and the play button stays visible.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.media.MediaPlayer;
import android.view.View;

import com.torlaren.minhang.Tool.util.time.TimeFormatter;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	final PlayUserMvActivity activity;

	PlayerPreparedListener(PlayUserMvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		activity.playbackState = PlaybackState.PREPARED_COMPLETE_END;
		activity.resizeVideoSurface(activity.self.getResources().getConfiguration().orientation);
		if (activity.videoInfo != null) {
			activity.videoInfo.duration = mp.getDuration();
			if (activity.durationView != null)
				activity.durationView.setText(TimeFormatter.formatMinutesSeconds(activity.videoInfo.duration));
			if (activity.progressBar != null)
				activity.progressBar.setMax(activity.videoInfo.duration);
		}

		if (activity.infoExpanded) {
			if (activity.coverImage.getVisibility() == View.VISIBLE) {
				activity.coverImage.setVisibility(View.GONE);
			}
			activity.mediaPlayer.start();
			activity.pauseButton.setVisibility(View.INVISIBLE);
			activity.showControls();
		}
		activity.playButton.setVisibility(mp.isPlaying() ? View.INVISIBLE : View.VISIBLE);
	}
}
