/*
 * On an item expansion, scrolls the comment list back to its first row; the expanded position is
 * ignored and a missing listView is skipped.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.codes.ui.adapter.ExpandListener;

class BookCommentResetListener implements ExpandListener {

    final BookCommentListActivity activity;

    BookCommentResetListener(BookCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemExpanded(int position) {
        if (activity.listView != null) {
            activity.listView.setSelection(0);
        }
    }

}
