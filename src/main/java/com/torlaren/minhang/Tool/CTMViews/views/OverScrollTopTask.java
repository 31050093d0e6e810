/*
 * Same action as the reset task: scrolls to x zero and y equal to the content view's top padding.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

class OverScrollTopTask implements Runnable {
    final OverScrollView view;

    OverScrollTopTask(OverScrollView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.scrollTo(0, this.view.contentView.getPaddingTop());
    }
}
