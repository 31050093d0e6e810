/*
 * Handles the confirm dialog's button: only the positive button applies the current photo as the
 * avatar, and any other button does nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class GalleryCoverIconConfirmListener implements OnButtonClickListener {
	final GalleryCoverIconActivity activity;

	GalleryCoverIconConfirmListener(GalleryCoverIconActivity activity) {
		this.activity = activity;
	}

	public void onButtonClick(int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			this.activity.applyAsAvatar();
		}
	}
}
