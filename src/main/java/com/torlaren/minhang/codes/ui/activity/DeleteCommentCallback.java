/*
 * Completes a comment deletion started by DeleteCommentConfirmListener. On success it broadcasts
 * the deleted book and comment ids, clears the current comment, hides its layout and shows a
 * toast; on failure it passes the error to the activity. The loading indicator is hidden in both
 * cases.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

class DeleteCommentCallback implements TaskListener {
    final DeleteCommentConfirmListener parent;

    DeleteCommentCallback(DeleteCommentConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete(int ret, ApiException exp) {
        if (ret == 0) {
            // The comment id is read for the broadcast before currentComment is set to null below,
            // so these steps must keep this order.
            Intent intent = new Intent(
                    "com.torlaren.minhang.rating_and_comment_activity.broadcast.delete_book_comment_success");
            intent.putExtra("com.torlaren.minhang.rating_and_comment_activity.extras.book_id",
                    parent.activity.bookId);
            intent.putExtra("com.torlaren.minhang.rating_and_comment_activity.extras.coment_id",
                    parent.activity.currentComment.getId());
            parent.activity.sendBroadcast(intent);

            parent.activity.currentComment = null;
            parent.activity.commentLayout.setVisibility(View.GONE);

            BaseActivity.currentActivity.toast.show(parent.activity.getString(R.string.msg_comment_deleted),
                    Toast.LENGTH_SHORT);
            // Leave the list once its last comment is gone
            if (parent.activity.commentAdapter.comments.size() == 0) {
                parent.activity.onBackPressed();
                parent.activity.finish();
            }
        } else {
            parent.activity.handleRequestError(ret, exp, -1);
        }
        // Runs after either branch, closing the indicator that was shown before the request
        // started.
        parent.activity.hideLoading();
    }
}
