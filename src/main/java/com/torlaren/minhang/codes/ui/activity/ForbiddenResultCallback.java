package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.database.dao.ChatEntryDao;

class ForbiddenResultCallback implements TaskListener {

    final ChatWithActivity activity;

    ForbiddenResultCallback(ChatWithActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int taskid, ApiException ex) {
        activity.hideLoading();
        // Only 403 adds a system chat entry and returns "forbid". Other errors are reported and
        // the screen stays open; success finishes without setting a result.
        if (taskid == 403) {
            if (activity.chat != null) {
                ChatEntryDao.addSystemChatEntry(activity.chatId, activity.chat.ownerId);
            }
            Intent i = new Intent();
            i.putExtra("com.torlaren.minhang.jia.String", "forbid");
            activity.setResult(Activity.RESULT_OK, i);
        } else if (taskid != 0) {
            activity.handleRequestError(taskid, ex, -1);
            return;
        }

        activity.finish();
    }
}
