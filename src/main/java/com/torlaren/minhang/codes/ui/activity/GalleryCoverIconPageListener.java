/*
 * Follows page changes in the cover icon gallery; only page selection has any effect.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class GalleryCoverIconPageListener implements OnPageChangeListener {
	final GalleryCoverIconActivity activity;

	GalleryCoverIconPageListener(GalleryCoverIconActivity activity) {
		this.activity = activity;
	}
	
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageSelected(int position) {
		this.activity.currentIndex = position;
		// targetId becomes the selected photo's path, so position must be a valid index into
		// photoPaths; the action button and the title are then updated.
		this.activity.targetId = ((String) this.activity.photoPaths.get(this.activity.currentIndex));
		this.activity.updateActionButton();
		this.activity.updatePageTitle();
	}
}
