/*
 * Scroll listener that calls notifyScrollOver on the refresh view when scrolling settles with the
 * last item in view.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {

    LoadMoreScrollListener(ElasticRefreshView rv) {
        refreshView = rv;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // With 20 rows this fires when row 19 is visible. An empty list gives -1 on both sides
            // and fires too.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                refreshView.notifyScrollOver();
            }
        }
    }

    final ElasticRefreshView refreshView;
}
