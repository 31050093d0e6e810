/*
 * Reads the header container's height once layout has given it a size, stores that height on the
 * list view, then unregisters itself so later layout passes leave the value alone.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.view.ViewTreeObserver;

class PullToRefreshLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PullToRefreshListView view;

    PullToRefreshLayoutListener(PullToRefreshListView view) {
        this.view = view;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onGlobalLayout() {
        this.view.headerHeight = this.view.headerContainer.getHeight();
        this.view.getViewTreeObserver().removeGlobalOnLayoutListener(
                this);
    }
}
