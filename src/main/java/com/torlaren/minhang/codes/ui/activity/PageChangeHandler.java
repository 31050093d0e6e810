/*
 * ViewPager listener for EBooksListActivity: on each settled page change it records the page in
 * selectedIndex and selects the tab with the same index; scroll offsets and drag states are
 * ignored.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the e-book type tabs in step with the pager: the page swiped to becomes the selected tab,
 * scrolled into view.
 */
class PageChangeHandler implements ViewPager.OnPageChangeListener
{
    final EBooksListActivity activity;

    PageChangeHandler(EBooksListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // Stored before selectTab runs, so selectedIndex already holds the new page while the tab
        // changes.
        activity.selectedIndex = position;
        activity.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }
}
