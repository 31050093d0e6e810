/*
 * Logs the send click, trims leading and trailing whitespace from the comment input, and passes
 * the text and the input view to the activity's sendComment.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;

class SendCommentClickListener implements View.OnClickListener {
    final MainActivity activity;

    SendCommentClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HztApp.logButtonClick("消息流发送评论");
        String comment = activity.commentInput.getText().toString().trim();
        activity.sendComment(comment, activity.commentInput);
    }
}
