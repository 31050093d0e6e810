/*
 * After a comment posts successfully, it empties the input box, drops its focus, reloads the
 * comments from the activity, and hides the soft keyboard.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.Tool.exception.ApiException;

class CommentPostedCallback extends LegacyResultCallback{
    final PlayUserMvActivity activity;

    CommentPostedCallback(PlayUserMvActivity activity){
        this.activity = activity;
    }

    @Override
    public void onComplete(int errorCode, ApiException exception){
        // A failed post keeps the typed text so the user can send it again.
        if(errorCode == 0){
            //清理评论编辑框
            activity.commentInput.setText("");
            activity.commentInput.clearFocus();

            //刷新评论列表
            activity.loadComments();

            //强制收起键盘
            InputMethodManager imm = (InputMethodManager) activity.commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token comes from the input view itself, so the keyboard is hidden for the
            // window that holds that view.
            imm.hideSoftInputFromWindow(activity.commentInput.getWindowToken(), 0);
        }
    }
}
