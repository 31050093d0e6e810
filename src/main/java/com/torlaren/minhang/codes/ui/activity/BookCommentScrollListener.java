/*
 * On an item expansion, selects the list row one past the expanded position, e.g. position 2
 * selects row 3.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.codes.ui.adapter.ExpandListener;

class BookCommentScrollListener implements ExpandListener {

    final BookCommentListActivity activity;

    BookCommentScrollListener(BookCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemExpanded(int position) {
        activity.listView.setSelection(position + 1);
    }

}
