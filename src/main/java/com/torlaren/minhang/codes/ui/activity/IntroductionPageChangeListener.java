/*
 * Keeps the introduction's page indicator and current page in step with the pager; only page
 * selection is handled.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.support.v4.view.ViewPager;

class IntroductionPageChangeListener implements ViewPager.OnPageChangeListener {
    final IntroductionActivity activity;

    IntroductionPageChangeListener(IntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // The indicator is updated before currentPage changes, so while updateIndicator runs,
        // currentPage still holds the previous page.
        activity.updateIndicator(index);
        activity.currentPage = index;
    }
}
