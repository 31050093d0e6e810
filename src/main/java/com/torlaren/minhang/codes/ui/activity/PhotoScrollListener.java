package com.torlaren.minhang.codes.ui.activity;

import android.widget.AbsListView;

/**
 * 与gridview绑定的滚动监听类
 *
 */
class PhotoScrollListener implements AbsListView.OnScrollListener {

    final PhotoGridActivity activity;

    PhotoScrollListener(final PhotoGridActivity activity) {

        this.activity = activity;
    }

    /**
     * 重写OnScrollListener的onScrollStateChanged方法
     */
    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {

        // pageIndex holds the scroll state, not a page number; 0 is the idle state.
        this.activity.pageIndex = scrollState;
    }

    /**
     * 重写OnScrollListener的onScroll方法
     */
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {
        // 滚动中到达列表底部且已有至少32项时加载更多照片
        if (this.activity.pageIndex != 0
                && firstVisibleItem + visibleItemCount == totalItemCount
                && totalItemCount >= 32) {
            // For example, with 32 items, 24 as the first visible item and 8 visible, 24 + 8 = 32
            // triggers a load. onScroll fires repeatedly at the bottom, so loadMore must
            // ignore repeated calls.
            this.activity.loadMore();
        }
    }
}
