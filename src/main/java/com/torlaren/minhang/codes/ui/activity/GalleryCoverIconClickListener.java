package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

class GalleryCoverIconClickListener implements OnClickListener {
	final GalleryCoverIconActivity activity;

	GalleryCoverIconClickListener(GalleryCoverIconActivity paramGalleryCoverIconActivity) {
		this.activity = paramGalleryCoverIconActivity;
	}

	/**
	 * Any exception from confirmDiscard is caught and dropped, so the click never propagates one.
	 */
	public void onClick(View paramView) {
		try {
			this.activity.confirmDiscard();
			return;
		} catch (Exception localException) {
		}
	}
}
