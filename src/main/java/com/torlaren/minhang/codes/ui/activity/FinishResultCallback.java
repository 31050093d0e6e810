/*
 * Completion handler for the chat-creation task on ChatWithActivity. On success, chat type 2
 * returns selectedUserId as the activity result, and every other type opens that chat instead.
 * Both then finish. Failures go to handleRequestError and the screen stays open.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

/**
 * 创建对话后的回调
 *
 */
class FinishResultCallback implements TaskListener {

	final ChatWithActivity activity;

	FinishResultCallback(ChatWithActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onComplete(int taskid, ApiException ex) {
        activity.hideLoading();
        switch (taskid) {
            case 0:
                if (activity.chatType == 2) {

                    Intent i = new Intent();
                    i.putExtra("com.torlaren.minhang.jia.String", activity.selectedUserId);

                    // A null selectedUserId gives RESULT_CANCELED, though the intent still carries
                    // the extra.
                    if (activity.selectedUserId != null) {
                        activity.setResult(Activity.RESULT_OK, i);
                    } else {
                        activity.setResult(Activity.RESULT_CANCELED, i);
                    }

                } else {
                    activity.openChatEntry(activity.selectedUserId, false);
                }

                // 关闭当前界面
                activity.finish();
            break;
            default:
                activity.handleRequestError(taskid, ex, -1);
            break;
        }
    }
}
