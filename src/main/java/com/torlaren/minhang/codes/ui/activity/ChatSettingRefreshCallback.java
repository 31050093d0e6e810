/*
 * Handles completion of the chat settings refresh. A 403 adds a system entry to the chat and
 * closes the screen with a forbid result. Any other code, success or failure, reloads the chat
 * from the local store and fills the member panel.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.dao.ChatDao;
import com.torlaren.minhang.database.dao.ChatEntryDao;
import com.torlaren.minhang.database.entity.User;

class ChatSettingRefreshCallback implements TaskListener {
    final ChatSettingActivity activity;

    ChatSettingRefreshCallback(ChatSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onComplete(int respCode, ApiException ae) {
        activity.hideLoading();
        if (respCode == 403) {
            ChatEntryDao.addSystemChatEntry(activity.chatId, activity.chat.ownerId);

            // 返回 forbid 结果并关闭当前activity
            Intent intent = new Intent();
            intent.putExtra("com.torlaren.minhang.jia.String", "forbid");
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            // 设置上一步更新后会话的内容
            activity.chat = ChatDao.getChatById(activity.chatId);
            // 更新群聊成员列表
            if (activity.chat != null) {
                // Type 0 shows one member, from getOther(), with no owner id; other types show all
                // members and pass the owner id to the panel.
                if (activity.chat.type == 0) {
                    List<User> users = new ArrayList<User>();
                    users.add(activity.chat.getOther());
                    activity.memberPanel.setMembers(users, null);
                } else {
                    activity.memberPanel.setMembers(activity.chat.getMembers(), activity.chat.ownerId);
                }
            }
            // Clears firstResume, then lets the activity recompute which views are visible.
            activity.firstResume = false;
            activity.updateViewVisibility();
        }
    }
}
