/*
 * Scrolls the comment list to the row given by the adapter's getState() plus the header count;
 * with one header and state 5, position 6 is selected.
 */
package com.torlaren.minhang.codes.ui.activity;

class ScrollToLastCommentRunnable implements Runnable {

    final ForumTopicCommentsActivity activity;

    ScrollToLastCommentRunnable(ForumTopicCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.setSelection(activity.adapter.getState() + activity.listView.getHeaderViewsCount());
    }

}
