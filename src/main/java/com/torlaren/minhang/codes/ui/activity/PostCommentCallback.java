/*
 * Handles the end of posting a comment. The submitting flag is cleared first so a new post can
 * start. Success clears the input and reply target, reloads the topic and scrolls to the end. A
 * 404 closes the screen; other failures redraw the current topic and scroll, with 403 getting its
 * own message.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class PostCommentCallback implements TaskListener {
    final ForumTopicCommentsActivity activity;

    PostCommentCallback(ForumTopicCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int bizCode, ApiException e) {
        activity.hideLoading();
        // lock is a static field of ForumTopicCommentsActivity, so this write is serialized with
        // any other code that holds it.
        synchronized (ForumTopicCommentsActivity.lock) {
            activity.submitting = false;
        }
        if (bizCode == 0) {
            activity.inputEdit.setText("");
            if (activity.inputEdit.getText().equals("")) {
                activity.sendButton.setTextColor(activity.getResources().getColor(R.color.gray));
                activity.sendButton.setEnabled(false);
            }
            // Reply state is reset, so the next comment is not sent as a reply.
            activity.replyUserId = null;
            activity.replyBar.setVisibility(View.GONE);
            // The topic is read again and shown, then the scroll to the last row is posted to run
            // 500 ms later.
            activity.topic = activity.loadTopic();
            activity.showComments(activity.topic);
            activity.handler.postDelayed(new PostCommentScrollRunnable(this), 500L);
        }
        else if (bizCode == 404){
            activity.toast.show(R.string.note_detail_note_not_exist, Toast.LENGTH_SHORT);
            activity.finish();
        }
        else {
            // On failure the existing topic is redrawn without being reloaded.
            activity.showComments(activity.topic);
            activity.handler.postDelayed(new PostCommentScrollRetryRunnable(this), 500L);
            if (bizCode == 403) {
                Toast.makeText(activity, R.string.note_detail_cannot_comment, Toast.LENGTH_LONG).show();
            }
            else {
                activity.handleRequestError(bizCode, e, -1);
            }
        }
    }
}
