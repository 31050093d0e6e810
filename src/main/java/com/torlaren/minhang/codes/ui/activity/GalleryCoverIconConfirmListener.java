package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class GalleryCoverIconConfirmListener implements OnButtonClickListener {
	final GalleryCoverIconActivity activity;

	GalleryCoverIconConfirmListener(GalleryCoverIconActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only button code −1 applies the avatar. Other codes do nothing here.
	 */
	public void onButtonClick(int which) {
		if (which == -1) {
			this.activity.applyAsAvatar();
		}
	}
}
