/*
 * Toggles the activity's shared fullscreen flag on click and reapplies the layout by passing the
 * new value to setFullscreen.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.view.View;

class FullscreenClickListener implements View.OnClickListener {
	final PlayUserMvActivity activity;

	FullscreenClickListener(PlayUserMvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.fullscreen = !activity.fullscreen;
		activity.setFullscreen(activity.fullscreen);
	}
}
