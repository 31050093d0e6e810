package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;

/**
 * Toggles video playback: when stopped it starts the video and hides the photo preview and the
 * play button; when playing it pauses and shows the play button again, leaving the photo hidden.
 */
class PlayVideoClickListener implements View.OnClickListener{
	final AfterCameraActivity activity;

	PlayVideoClickListener(AfterCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		HztApp.logEvent("播放视频按钮");
		if (!activity.videoView.isPlaying()) {
			activity.videoView.start();
			activity.photoView.setVisibility(View.GONE);
			activity.playButton.setVisibility(View.GONE);
		} else {
			activity.videoView.pause();
			activity.playButton.setVisibility(View.VISIBLE);
		}
	}
}
