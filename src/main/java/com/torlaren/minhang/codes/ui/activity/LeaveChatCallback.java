/*
 * Handles the result of leaving a chat. Success and 403 take the same path: the chat, its extra
 * records of kinds 1 and 2 and all its entries are deleted locally, and the screen finishes with a
 * close result. Any other code only reports the error and keeps the screen open.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.dao.ChatDao;
import com.torlaren.minhang.database.dao.ChatEntryDao;
import com.torlaren.minhang.database.dao.ChatExtraDao;

class LeaveChatCallback implements TaskListener {

    final ChatSettingActivity activity;

    LeaveChatCallback(ChatSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onComplete(int respCode, ApiException ae) {
        activity.hideLoading();
        if (respCode == 0) {
            // Deletes the chat first, then its extras and entries, all keyed by chatId.
            ChatDao.deleteChat(activity.chatId);
            ChatExtraDao.deleteChatExtra(activity.chatId, 1);
            ChatExtraDao.deleteChatExtra(activity.chatId, 2);
            ChatEntryDao.deleteChatEntries(activity.chatId);
            Intent intent = new Intent();
            intent.putExtra("com.torlaren.minhang.jia.String", "close");
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else if (respCode == 403) {
            // 无权限时同样清除本地数据并关闭当前activity
            ChatDao.deleteChat(activity.chatId);
            ChatExtraDao.deleteChatExtra(activity.chatId, 1);
            ChatExtraDao.deleteChatExtra(activity.chatId, 2);
            ChatEntryDao.deleteChatEntries(activity.chatId);
            Intent intent = new Intent();
            intent.putExtra("com.torlaren.minhang.jia.String", "close");
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            // No local data is removed on this path.
            activity.handleRequestError(respCode, ae, -1);
        }
    }
}
