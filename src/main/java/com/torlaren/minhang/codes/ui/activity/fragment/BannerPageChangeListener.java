/*
 * Keeps the banner's dot indicators and the fragment's shared page counter in step with the
 * selected page; only page selection does anything, while scroll events are ignored.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.support.v4.view.ViewPager;
import com.torlaren.minhang.R;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

	final TimelineFragment timeline;

	BannerPageChangeListener(TimelineFragment timeline) {
		this.timeline = timeline;
	}

	/**
	 * Index of the dot currently marked as selected, kept so the next selection can reset it; it
	 * starts at 0.
	 */
	private int currentPage = 0;

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Stores the selected index in the counter that TimelineBannerRotator advances from.
		timeline.unusedCounter = position;
		// The previous dot is reset before the new one is marked, so selecting the same index
		// leaves it marked.
		timeline.dotViews.get(currentPage).setBackgroundResource(
				R.drawable.drawable_7f0201bb);
		timeline.dotViews.get(position).setBackgroundResource(
				R.drawable.drawable_7f0201bc);
		currentPage = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
