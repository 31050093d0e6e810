package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * The clicked row index is used as the filter type, applied to the page currently shown.
 */
class FilterItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final FilterImageActivity activity;

    FilterItemClickListener(FilterImageActivity filterimageactivity) {
        super();
        activity = filterimageactivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        activity.applyFilter(i, false, activity.pager.getCurrentItem());
    }
}
