/*
 * Drives playback setup from the SurfaceView's lifecycle. On the first surfaceCreated it fills
 * videoInfo with the container size and the screen size, then opens the video url. On later
 * creations it binds the existing player to the new surface, and resumes it if onPause had paused
 * running playback.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

class PlayerSurfaceCallback implements SurfaceHolder.Callback {
	final PlayUserMvActivity activity;

	PlayerSurfaceCallback(PlayUserMvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("", "执行 surfaceCreated");
		if (activity.videoInfo == null) {
			activity.videoInfo = new PlayerVideoInfo(activity);
			activity.videoInfo.viewWidth = activity.videoContainer.getWidth();
			activity.videoInfo.viewHeight = activity.videoContainer.getHeight();

			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			activity.videoInfo.portraitWidth = dm.widthPixels;
			activity.videoInfo.portraitHeight = dm.heightPixels;
			// Landscape size is the portrait size swapped, because the metrics are read only once,
			// at the first surface creation.
			activity.videoInfo.landscapeWidth = dm.heightPixels;
			activity.videoInfo.landscapeHeight = dm.widthPixels;
		}

		if (activity.mediaPlayer == null) {
			Log.d("", "url  >>>>>>>>>>>>>>>>>>>>>>>>> " + activity.videoEntity.url);
			activity.openVideo(activity.videoEntity.url);
		} else {
			activity.mediaPlayer.setDisplay(holder);
			if (activity.resumeAfterSurface && activity.mediaPlayer != null
					&& activity.playbackState == PlaybackState.PREPARED_COMPLETE_END) {
				// Cleared before starting, so one pause leads to at most one resume.
				activity.resumeAfterSurface = false;
				if (!activity.mediaPlayer.isPlaying())
					activity.mediaPlayer.start();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

}
