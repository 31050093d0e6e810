/*
 * Handles the result of sending a comment. It releases the activity's submitting flag under the
 * shared lock. On success it broadcasts a timeline refresh, clears the draft and the input, and
 * posts a notice. A 404 shows a toast, and other errors go to the base activity's error handler.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.Intent;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.modules.logger.LogUtils;

class CommentSendCallback implements TaskListener {
    final MainActivity activity;

    CommentSendCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int error_code, ApiException exception) {
        // Cleared before any branch, so every outcome, failures included, lets a new submission
        // start.
        synchronized (MainActivity.lock) {
            activity.submitting = false;
        }
        if (error_code == 0) {
            Intent mIntent = new Intent();
            mIntent.setAction("com.torlaren.minhang.jia.refreshtimeline");
            // The extra carries the commented key so that receivers can tell which entry changed.
            mIntent.putExtra("com.torlaren.minhang.jia.notecomment", activity.currentKey);
            activity.sendBroadcast(mIntent);
            Toast.makeText(activity.baseActivity, activity.getString(R.string.toast_text_post_succeed), Toast.LENGTH_SHORT).show();
            LogUtils.e("发送成功");
            // Overwrites the stored draft for the last key with an empty string so that it matches
            // the cleared input.
            activity.drafts.put(activity.lastDraftKey, "");
            activity.commentInput.setText("");
            try {
                // A failure here is only printed, so the success toast and cleanup above still
                // stand.
                activity.sendNotice(false, activity.currentKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (error_code == 404) {
            Toast.makeText(activity.baseActivity, activity.getString(R.string.toast_text_note_not_exist), Toast.LENGTH_SHORT).show();
        } else {
            activity.baseActivity.handleRequestError(error_code, exception, -1);
        }
    }
}
