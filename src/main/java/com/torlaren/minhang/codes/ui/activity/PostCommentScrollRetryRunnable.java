/*
 * Scrolls the comment list to its last row, at getCount() - 1, after a failed post has redrawn the
 * list.
 */
package com.torlaren.minhang.codes.ui.activity;

class PostCommentScrollRetryRunnable implements Runnable {

    final PostCommentCallback owner;

    PostCommentScrollRetryRunnable(PostCommentCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.listView.setSelection(owner.activity.listView.getCount() - 1);
    }

}
