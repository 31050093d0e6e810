/*
 * Background task that requests a range of the current chat's entries, passing 30 as the size. On
 * the first load no time bound is given. Later loads pass the createAt of the latest locally
 * stored entry, or null when the chat has none stored yet.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.ChatRequest;
import com.torlaren.minhang.database.dao.ChatEntryDao;
import com.torlaren.minhang.database.entity.ChatEntry;

import java.util.Calendar;

class FetchHistoryTask extends BaseTask {
    final ChatEntryActivity activity;

    FetchHistoryTask(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        Calendar timeBefore = null;
        if (!activity.isFirstLoad) {
            ChatEntry chatEntry = ChatEntryDao.findLatestChatEntryByChat(activity.chatId);
            if (chatEntry != null) {
                timeBefore = chatEntry.createAt;
            }
        }
        // isFirstLoad decides the time bound above and is also passed on as the request's last
        // argument.
        ChatRequest.ofRange(activity.chatId, 30, timeBefore, null, activity.isFirstLoad).execute();
    }
}
