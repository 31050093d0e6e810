/*
 * After the show-name request completes, copies the visibleName string into the local chat as 1
 * for "true" and 0 otherwise, then saves the chat; failures go to the error handler.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.dao.ChatDao;

class ShowNameCallback implements TaskListener {
    final ChatSettingActivity activity;

    ShowNameCallback(ChatSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onComplete(int respCode, ApiException ae) {
        if (respCode == 0) {
            activity.chat.showName = activity.visibleName.equals("true") ? 1 : 0;
            ChatDao.saveChat(activity.chat);
        } else {
            activity.handleRequestError(respCode, ae, -1);
        }
    }
}
