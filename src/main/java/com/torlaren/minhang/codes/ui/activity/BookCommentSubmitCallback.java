/*
 * Handles the server reply to a book comment submission. On success it records the returned
 * comment id on the activity, broadcasts the edit and opens the comment list for the same book,
 * then closes the activity.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.widget.Toast;

import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.Tool.exception.ApiException;

class BookCommentSubmitCallback extends LegacyResultCallback {

    final RatingAndCommentActivity activity;
    final String content;
    final float rating;

    BookCommentSubmitCallback(RatingAndCommentActivity activity,
                              String content, float rating) {
        this.activity = activity;
        this.content = content;
        this.rating = rating;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        activity.hideLoading();
        if (code == 0) {
            // A zero code is not enough on its own; the inherited result must also be set,
            // otherwise the submission is reported as failed.
            if (this.result != null) {
                // 根据书的id，更新评论列表
                activity.commentId = this.result.toString();
                // The cast truncates the float rating, so a rating of 4.5 is broadcast as 4.
                activity.sendCommentEditedBroadcast(false, content, (int) rating);
                Intent intent = new Intent(activity,
                        BookCommentListActivity.class);
                intent.putExtra("com.torlaren.minhang.book_comment_list_activity.extras.total_num", 1);
                intent.putExtra("com.torlaren.minhang.book_comment_list_activity.extras.book_id", activity.bookId);
                activity.startActivity(intent);
                activity.finish();
            } else {
                activity.toast.show("评论失败", Toast.LENGTH_SHORT);
            }
        } else {
            activity.handleRequestError(code, e, -1);
        }
    }
}
