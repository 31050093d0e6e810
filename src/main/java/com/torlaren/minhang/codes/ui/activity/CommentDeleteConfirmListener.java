/*
 * Handles the delete confirmation for a comment: on the positive button it logs the click and asks
 * the note screen to load at the comment's creation time in milliseconds; other buttons do
 * nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;
import com.torlaren.minhang.codes.HztApp;

class CommentDeleteConfirmListener implements OnButtonClickListener {
    final CommentMenuListener parent;

    CommentDeleteConfirmListener(CommentMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public void onButtonClick(int what) {
        if(what == DialogInterface.BUTTON_POSITIVE) {
            HztApp.logButtonClick("消息详情删除");
            long oldCursor = parent.comment.createAt.getTime().getTime();
            parent.activity.loadNoteAt(oldCursor);
        }
    }
}
