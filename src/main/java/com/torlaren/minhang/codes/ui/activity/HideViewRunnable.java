/*
 * Runnable that hides letterOverlay with GONE, so the overlay also takes no layout space.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class HideViewRunnable implements Runnable {

	final ConnectionActivity activity;

	HideViewRunnable(ConnectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.letterOverlay.setVisibility(View.GONE);
	}
}
