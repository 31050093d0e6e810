/*
 * Positive action of the delete-comment dialog: it shows a loading message, starts the delete
 * request for the activity's current book and comment with DeleteCommentCallback, registers the
 * thread with the activity and closes the dialog.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.BookApiRequest;

class DeleteCommentConfirmListener implements DialogInterface.OnClickListener {
    final BookCommentListActivity activity;

    DeleteCommentConfirmListener(BookCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showLoading(activity.getString(R.string.msg_deleting_comment));
        // currentComment must be non-null here, since its id is read when the request is built.
        TaskThread th = TaskUtils.start(BookApiRequest.deleteComment(activity.bookId, activity.currentComment.getId()),
                new DeleteCommentCallback(this));
        activity.trackThread(th);

        dialog.dismiss();
    }
}
