/*
 * Turns each what=2 message from UpdateTimerTask into a refresh of the progress bar and the
 * current-time label, on the main thread that built it.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.os.Handler;
import android.os.Message;

import com.torlaren.minhang.Tool.util.time.TimeFormatter;

class ProgressHandler extends Handler {
	final PlayUserMvActivity activity;

	ProgressHandler(PlayUserMvActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			if (activity.mediaPlayer != null) {
				// The bar moves only while playing, but the time label updates whenever a player
				// exists.
				if (activity.mediaPlayer.isPlaying() && activity.progressBar != null)
					activity.progressBar.setProgress(activity.mediaPlayer.getCurrentPosition());
				if (activity.currentTimeView != null)
					activity.currentTimeView.setText(TimeFormatter.formatMinutesSeconds(activity.mediaPlayer
							.getCurrentPosition()));
			}
			break;
		}
	}

}
