/*
 * ViewPager listener for TabFragmentHomeTimeLine: when a page settles it sets viewPager to that
 * item and calls selectColumn with the same index; scroll offsets and drag states are ignored.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.support.v4.view.ViewPager;

/**
 * Keeps the category strip in step with the page the user swiped to.
 */
class HomeTimeLinePageChangeListener implements ViewPager.OnPageChangeListener {
    final TabFragmentHomeTimeLine fragment;

    HomeTimeLinePageChangeListener(TabFragmentHomeTimeLine fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        fragment.viewPager.setCurrentItem(position);
        // selectColumn gets the page index unchanged, so page n maps to column n.
        fragment.selectColumn(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
