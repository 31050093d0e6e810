/*
 * Runnable that selects the chat list's last position, getCount() - 1, to show the newest rows.
 */
package com.torlaren.minhang.codes.ui.activity;

class ScrollToBottomRunnable implements Runnable {
    final ChatEntryActivity activity;

    ScrollToBottomRunnable(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.setSelection(activity.listView.getCount() - 1);
    }
}
