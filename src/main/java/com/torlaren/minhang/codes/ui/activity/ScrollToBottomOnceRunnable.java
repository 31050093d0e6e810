/*
 * Runnable that scrolls the chat list to the bottom by selecting position getCount() - 1.
 */
package com.torlaren.minhang.codes.ui.activity;

class ScrollToBottomOnceRunnable implements Runnable {
    final ChatEntryActivity activity;

    ScrollToBottomOnceRunnable(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.setSelection(activity.listView.getCount() - 1);
    }
}
