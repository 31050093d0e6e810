/*
 * Asks the activity to confirm discarding on click; any exception from confirmDiscard is caught
 * and dropped, and the click then has no effect.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

class GalleryCoverIconClickListener implements OnClickListener {
	final GalleryCoverIconActivity activity;

	GalleryCoverIconClickListener(GalleryCoverIconActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		try {
			this.activity.confirmDiscard();
			return;
		} catch (Exception ignored) {
		}
	}
}
