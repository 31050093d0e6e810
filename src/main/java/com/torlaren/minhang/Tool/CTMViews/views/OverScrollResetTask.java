/*
 * Runnable that sets the OverScrollView's scroll to x zero and y equal to the content view's top
 * padding.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

class OverScrollResetTask implements Runnable {
    final OverScrollView view;

    OverScrollResetTask(OverScrollView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.scrollTo(0, this.view.contentView.getPaddingTop());
    }
}
