/*
 * Scrolls the comments list to the row just past the newly loaded page; with 50 comments loaded,
 * position 51 is selected.
 */
package com.torlaren.minhang.codes.ui.activity;

import java.util.List;

class CommentsScrollRunnable implements Runnable {

    final CommentsLoadCallback parent;

    final List comments;

    CommentsScrollRunnable(CommentsLoadCallback parent, List comments) {
        this.parent = parent;
        this.comments = comments;
    }

    @Override
    public void run() {
        parent.activity.listView.setSelection(comments.size() + 1);
    }

}
