/*
 * On a tap of the video container, flips infoExpanded and passes it to updatePlayButton, which
 * either swaps the buttons or toggles playback.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.view.View;

class ToggleInfoClickListener implements View.OnClickListener {
	final PlayUserMvActivity activity;

	ToggleInfoClickListener(PlayUserMvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.infoExpanded = !activity.infoExpanded;
		activity.updatePlayButton(activity.infoExpanded);
	}
}
