/*
 * Background task that looks up the chat with the activity's single user. It stores the resulting
 * chat id and Chat on the activity, then posts the chat's display name to the title bar. When the
 * request yields no chat id, the chat and the title are left unchanged.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.ChatRequest;
import com.torlaren.minhang.database.dao.ChatDao;

// 加载Chat相关信息

class LoadChatInfoTask extends BaseTask {
    final ChatEntryActivity activity;

    LoadChatInfoTask(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        ChatRequest request = ChatRequest.ofTargetId(activity.singleUserId);
        request.execute();
        activity.chatId = request.getChatId();
        if (activity.chatId != null) {
            activity.chat = ChatDao.getChatById(activity.chatId);
            final String chatName = activity.chat.getChatDisplayName();
            // The title is a view, so it is set on the main thread.
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.titleActionBar.setMiddleText(chatName);
                }
            });
        }
    }
}
