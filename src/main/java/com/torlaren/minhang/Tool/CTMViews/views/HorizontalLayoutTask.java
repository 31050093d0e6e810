/*
 * Runnable whose run only asks its HorizontalListView for a new layout pass.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

class HorizontalLayoutTask implements Runnable {
    final HorizontalListView listView;

    HorizontalLayoutTask(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        this.listView.requestLayout();
    }
}
