/*
 * Tapping a filter in the strip applies that filter, whose type equals the tapped position, to the
 * page the pager currently shows. It passes false, where FilterCompletionCallback passes true when
 * a loaded page reapplies its filter.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class FilterItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final FilterImageActivity activity;

    FilterItemClickListener(FilterImageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.applyFilter(position, false, activity.pager.getCurrentItem());
    }
}
