package com.torlaren.minhang.codes.ui.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class GalleryCoverIconPageListener implements OnPageChangeListener {
	final GalleryCoverIconActivity activity;

	GalleryCoverIconPageListener(GalleryCoverIconActivity paramGalleryCoverIconActivity) {
		this.activity = paramGalleryCoverIconActivity;
	}
	
	public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
	}

	public void onPageScrollStateChanged(int paramInt) {
	}

	/**
	 * currentIndex must be set first, because targetId is read from photoPaths at that index.
	 */
	public void onPageSelected(int paramInt) {
		this.activity.currentIndex = paramInt;
		this.activity.targetId = ((String) this.activity.photoPaths.get(this.activity.currentIndex));
		this.activity.startLoginActivity();
		this.activity.updatePageTitle();
	}
}
