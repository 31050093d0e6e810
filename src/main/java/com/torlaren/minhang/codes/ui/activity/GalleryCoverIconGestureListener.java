/*
 * Gesture listener for the cover icon gallery that takes no action: a long press is reported as
 * handled by returning true, and a tap is ignored.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.Tool.CTMViews.galleryWidget.GalleryTouchListener;

class GalleryCoverIconGestureListener implements GalleryTouchListener {
	final GalleryCoverIconActivity activity;

	GalleryCoverIconGestureListener(GalleryCoverIconActivity activity) {
		this.activity = activity;
	}

	public boolean onLongPress(View v) {
		return true;
	}

	@Override
	public void onTap(View v) {
	}

}
