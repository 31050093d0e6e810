/*
 * Scrolls the chat to its bottom when run, by selecting the list's last position, count minus one.
 */
package com.torlaren.minhang.codes.ui.activity;

class ScrollToBottomLaterRunnable implements Runnable {
    final ChatEntryActivity activity;

    ScrollToBottomLaterRunnable(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 滚动条置底
        activity.listView.setSelection(activity.listView.getCount() - 1);
    }
}
