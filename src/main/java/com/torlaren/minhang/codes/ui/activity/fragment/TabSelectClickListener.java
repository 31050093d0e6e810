/*
 * Selects the tapped column header: every child of the column container is deselected except the
 * clicked view, and the pager moves to that child's position.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.view.View;

class TabSelectClickListener implements View.OnClickListener {
    final TabFragmentHomeTimeLine fragment;

    TabSelectClickListener(TabFragmentHomeTimeLine fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < fragment.columnContainer.getChildCount(); i++) {
            View child = fragment.columnContainer.getChildAt(i);
            if (child != v) {
                child.setSelected(false);
            } else {
                child.setSelected(true);
                // Header order must match page order, since child index i becomes page i.
                fragment.viewPager.setCurrentItem(i);
            }
        }
    }
}
