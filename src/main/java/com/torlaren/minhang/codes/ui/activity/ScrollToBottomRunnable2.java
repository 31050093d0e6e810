/*
 * Selects the last row of the holder's list view; with an empty list, the position passed is -1.
 */
package com.torlaren.minhang.codes.ui.activity;

class ScrollToBottomRunnable2 implements Runnable{
    final ChatListHolder parent;

    ScrollToBottomRunnable2(ChatListHolder holder){
        this.parent = holder;
    }

    @Override
    public void run() {
        this.parent.listContainer.listView.setSelection(this.parent.listContainer.listView.getCount() - 1);
    }
}
