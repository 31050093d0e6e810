/*
 * Checks the comment box and starts publishing its trimmed text in mode 0. The send button stays
 * disabled until CommentSendCallback turns it back on.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.modules.BasicFile.AToast;

class CommentSendClickListener implements View.OnClickListener {

    final TimeLineCommentActivity activity;

    CommentSendClickListener(final TimeLineCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only a zero-length box is rejected. Whitespace-only text passes this check and is
        // trimmed afterwards.
        if (TextUtils.isEmpty(activity.commentInput.getText())) {
            AToast.show(activity, activity.getString(R.string.not_comment), AToast.getRAad(), 0, Gravity.CENTER);
        } else {
            activity.replyId = activity.commentInput.getText().toString().trim();
            activity.publishComment(0, activity.replyId);
            // Set after the publish call so further taps on the button are blocked while the send
            // runs.
            activity.sendEnabled = false;
            activity.sendButton.setEnabled(false);
        }
    }
}
