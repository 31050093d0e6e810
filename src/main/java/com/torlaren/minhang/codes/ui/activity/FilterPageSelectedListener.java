/*
 * When the pager settles on a page, shows that page's filter tag in the filter-name view and
 * updates the counter with a 1-based number, so position 0 shows as 1.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.support.v4.view.ViewPager;

import com.torlaren.minhang.modules.logger.LogUtils;

class FilterPageSelectedListener extends ViewPager.SimpleOnPageChangeListener
{
    final FilterImageActivity activity;

    FilterPageSelectedListener(FilterImageActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position)
    {
        LogUtils.d((new StringBuilder()).append("onPageSelected: ").append(position).toString());
        activity.filterNameView.setText(activity.filtersController.getSpecFilter(((FilterImageItem)activity.items.get(position)).filterType).getFilterTag());
        activity.updateCounter(position + 1);
    }
}
