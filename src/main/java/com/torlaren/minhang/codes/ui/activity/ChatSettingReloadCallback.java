/*
 * Reloads the chat after a member change request. On success it refreshes the member panel and the
 * title; otherwise it hides loading and reports the error.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.dao.ChatDao;

class ChatSettingReloadCallback implements TaskListener {

    final ChatSettingActivity activity;

    ChatSettingReloadCallback(ChatSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onComplete(int respCode, ApiException ae) {
        if (respCode == 0) {
            activity.chat = ChatDao.getChatById(activity.chatId);
            if (activity.chat != null) {
                activity.memberPanel.setMembers(activity.chat.getMembers(), activity.chat.ownerId);
            }
            // On success, loading is hidden after the panel update; on failure it is hidden before
            // the error is handled.
            activity.hideLoading();

            // Only type 1 chats get a member count in the title; for example, 3 members give the
            // settings title followed by the count string formatted with 3. Other types and a
            // missing chat get the bare title.
            if (activity.chat != null && activity.chat.type == 1) {
                activity.cameraTitle = activity.getResources().getString(R.string.chat_setting_title) +
                        String.format(activity.getResources().getString(R.string.group_member_count), activity.chat.getMembers().size());
            } else {
                activity.cameraTitle = activity.getResources().getString(R.string.chat_setting_title);
            }

            activity.titleActionBar.setMiddleText(activity.cameraTitle);
        } else {
            activity.hideLoading();
            activity.handleRequestError(respCode, ae, -1);
        }
    }
}
