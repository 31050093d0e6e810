/*
 * Click handler that calls startLoadMore on its PullToRefreshListView each time the view is
 * tapped.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.view.View;

class PullToRefreshRetryClick implements View.OnClickListener {
    final PullToRefreshListView view;

    PullToRefreshRetryClick(PullToRefreshListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        this.view.startLoadMore();
    }
}
