/*
 * Saves the current photo when the dialog's positive button is pressed; other buttons are ignored.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class GalleryCoverIconDialogListener implements OnButtonClickListener {
	final GalleryCoverIconActivity activity;

	GalleryCoverIconDialogListener(GalleryCoverIconActivity activity) {
		this.activity = activity;
	}

	public void onButtonClick(int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			this.activity.saveCurrentPhoto();
		}
	}
}
