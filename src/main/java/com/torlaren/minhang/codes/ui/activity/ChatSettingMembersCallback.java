/*
 * Updates the chat settings member area after a member fetch completes. On success it reloads the
 * chat from the local store; otherwise it reports the error and keeps the chat already held. With
 * members present it shows the member panel and puts the member count into the title; with none it
 * shows the count text instead.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import java.util.List;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.dao.ChatDao;
import com.torlaren.minhang.database.entity.User;

class ChatSettingMembersCallback implements TaskListener {

    final ChatSettingActivity activity;

    ChatSettingMembersCallback(ChatSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onComplete(int respCode, ApiException ae) {
        activity.hideLoading();
        if (respCode == 0) {
            activity.chat = ChatDao.getChatById(activity.chatId);
        } else {
            activity.handleRequestError(respCode, ae, -1);
        }

        // Runs after a failure too, so a chat loaded earlier is still drawn.
        if (activity.chat != null) {
            List<User> users = activity.chat.getMembers();
            if (users != null && users.size() > 0) {
                activity.container.setVisibility(View.VISIBLE);
                activity.memberCountText.setVisibility(View.GONE);
                activity.memberPanel.setMembers(users, null);

                // The title count uses the members field while the panel uses getMembers(); for
                // example, 5 entries give the settings title plus the count string formatted with
                // 5.
                if (activity.chat.members != null && activity.chat.members.size() > 0) {
                    activity.cameraTitle = activity.getResources().getString(R.string.chat_setting_title) +
                            String.format(activity.getResources().getString(R.string.group_member_count), activity.chat.members.size());

                    activity.titleActionBar.setMiddleText(activity.cameraTitle);
                }

            } else {
                activity.container.setVisibility(View.GONE);
                activity.memberCountText.setVisibility(View.VISIBLE);
            }
        }
    }
}
