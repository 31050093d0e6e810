/*
 * After the server clears a chat's history, deletes the chat's local entries and sets the cleaned
 * flag, which later result intents report as isCleaned. It then shows a success toast; other codes
 * go to the error handler.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.dao.ChatEntryDao;

class ClearHistoryCallback implements TaskListener {
    final ChatSettingActivity activity;

    ClearHistoryCallback(ChatSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onComplete(int respCode, ApiException ae) {
        activity.hideLoading();
        if (respCode == 0) {
            ChatEntryDao.deleteChatEntries(activity.chatId);
            activity.cleaned = true;
            activity.toast.show("清除历史聊天记录成功", Toast.LENGTH_SHORT);
        } else {
            activity.handleRequestError(respCode, ae, -1);
        }
    }
}
