/*
 * Runs a fling one frame at a time: each run moves the view's scroller forward, scrolls to its
 * current y, and posts itself again until the scroller is finished.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

class OverScrollFlingTask implements Runnable {
    final OverScrollView view;

    OverScrollFlingTask(OverScrollView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.scroller.computeScrollOffset();
        view.scrollTo(0, view.scroller.getCurrY());
        if (!view.scroller.isFinished()) {
            view.post(this);
        }
    }
}
