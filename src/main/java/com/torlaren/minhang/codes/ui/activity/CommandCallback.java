/*
 * Handles the result of sending a comment from the user timeline: it hides the loading layer,
 * clears isCommenting under commentLock, and on code 0 drops the draft under lastCommentKey,
 * empties the input and closes the comment box.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

/**
 * A sent comment clears its draft and closes the comment bar; any outcome allows the next send.
 */
class CommandCallback implements TaskListener {
    final UserTimelineActivity activity;

    CommandCallback(UserTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        activity.showDefaultLoading();
        synchronized (activity.commentLock) {
            activity.isCommenting = false;
        }
        if (code == 0) {
            activity.draftMap.remove(activity.lastCommentKey);
            activity.commentInput.setText("");
            activity.toggleCommentBox(false);
        } else if (code != 50000) {
            activity.toast.show(R.string.note_send_fail, Toast.LENGTH_SHORT);
            activity.handleRequestError(code, e, -1);
        }
    }
}
