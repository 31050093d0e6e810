/*
 * Page change listener for NoteDetailsActivity's pager. It ignores scroll-state changes and blocks
 * parent interception on every scroll step. On a selection it sets tabIndex, calls updateTabStyle
 * and marks one of the three tabs.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.support.v4.view.ViewPager;

import com.torlaren.minhang.R;

/**
 * Keeps tabIndex in step with the pager and repaints the tabs when the page changes.
 */
public class NoteDetailsPageChangeListener implements
		ViewPager.OnPageChangeListener {

	final NoteDetailsActivity activity;

	public NoteDetailsPageChangeListener(
			NoteDetailsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Scroll-state changes need no action.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		// Stops the parent scroll layout from taking the touch stream while the pages are swiped.
		activity.pager.getParent().requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public void onPageSelected(int position) {

		// tabIndex is set before updateTabStyle so the styling reads the new page.
		activity.tabIndex = position;
		activity.updateTabStyle();
		// Page 0 marks the visitors tab, page 1 the emotions tab and page 2 the comments tab.
		if (position == 0) {
			activity.tabEmotions.setBackgroundResource(R.color.depression);
			activity.tabVisitors.setBackgroundResource(R.drawable.de_img_mark);
			activity.tabComments.setBackgroundResource(R.color.depression);
		} else if (position == 1) {
			activity.tabEmotions.setBackgroundResource(R.drawable.de_img_mark);
			activity.tabVisitors.setBackgroundResource(R.color.depression);
			activity.tabComments.setBackgroundResource(R.color.depression);
		} else if (position == 2) {
			activity.tabEmotions.setBackgroundResource(R.color.depression);
			activity.tabVisitors.setBackgroundResource(R.color.depression);
			activity.tabComments.setBackgroundResource(R.drawable.de_img_mark);
		}
	}
}
