package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class GalleryCoverIconConfirmListener implements OnButtonClickListener {
	final GalleryCoverIconActivity activity;

	GalleryCoverIconConfirmListener(GalleryCoverIconActivity paramGalleryCoverIconActivity) {
		this.activity = paramGalleryCoverIconActivity;
	}

	/**
	 * Only button code −1 applies the avatar. Other codes do nothing here.
	 */
	public void onButtonClick(int paramInt) {
		if (paramInt == -1) {
			this.activity.applyAsAvatar();
		}
	}
}
