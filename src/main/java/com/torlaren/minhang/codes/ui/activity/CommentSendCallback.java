/*
 * Handles the result of sending a comment. The send button is turned back on for every state, then
 * success, 404 and other states are handled separately.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.modules.BasicFile.AToast;
import com.torlaren.minhang.modules.logger.LogUtils;

class CommentSendCallback implements TaskListener {

    final TimeLineCommentActivity activity;

    CommentSendCallback(final TimeLineCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int state, ApiException exception) {
        // Runs first for every state, so a failed send never leaves the button disabled after
        // CommentSendClickListener turned it off.
        activity.sendEnabled = true ;
        activity.sendButton.setEnabled(true);

        // On success a refresh broadcast goes out, a success toast shows, the soft keyboard is
        // toggled to hide and the screen closes.
        if (state == 0) {
            activity.sendEnabled = true ;
            activity.sendRefreshBroadcast();
            AToast.show(activity, activity.getString(R.string.errcode_success), AToast.getRAad(), 0,Gravity.CENTER);

            LogUtils.e("发送成功");
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            activity.finish();
        } else if (state == 404) {
            // A 404 shows the failure text with the note id appended and skips the shared error
            // handler.
            Toast.makeText(activity, activity.getString(R.string.publish_failure) +
                    activity.noteId, Toast.LENGTH_SHORT).show();
        } else {
            AToast.show(activity, activity.getString(R.string.publish_failure), AToast.getRAad(), 0, Gravity.CENTER);
            // Any other failure shows a toast first, then goes to the activity's shared error
            // handler with -1 as the last argument.
            activity.handleRequestError(state, exception, -1);
        }
    }

}
