/*
 * Dialog button handler that posts the comment again through postComment(0) when the positive
 * button is pressed; other buttons do nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class ReloadDialogCallback implements OnButtonClickListener {
    final ForumTopicCommentsActivity activity;

    ReloadDialogCallback(ForumTopicCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.postComment(0);
        }
    }
}
