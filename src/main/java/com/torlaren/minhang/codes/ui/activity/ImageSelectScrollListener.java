/*
 * Tells the shared BitmapManager whether the image grid is flinging. A fling sets the scroll state
 * to true. Idle and touch scrolling set it to false and refresh the grid so that the visible cells
 * are rebound.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.AbsListView;

import com.torlaren.minhang.modules.BitmapManager.BitmapManager;

class ImageSelectScrollListener implements AbsListView.OnScrollListener {
    final ImageSelectActivity activity;

    ImageSelectScrollListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                BitmapManager.getInstance().setScrollState(true);
                break;
            default:
                BitmapManager.getInstance().setScrollState(false);
                // This also runs in the touch-scroll state, because default covers every state
                // except fling.
                activity.imageAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // do nothing
    }
}
