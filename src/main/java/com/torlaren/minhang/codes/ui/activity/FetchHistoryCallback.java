package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.dao.ChatEntryDao;
import com.torlaren.minhang.database.dao.ChatExtraDao;
import com.torlaren.minhang.database.entity.ChatEntry;
import com.torlaren.minhang.database.entity.ChatExtra;

import java.util.Calendar;

class FetchHistoryCallback implements TaskListener {
    final ChatEntryActivity activity;

    FetchHistoryCallback(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(final int status, ApiException e) {
        // ChatExtra变化, 重新设置
        if (activity.isFirstLoad) {
            activity.hideLoading();
            if (activity.chatId != null) {
                ChatExtra extraType1 = ChatExtraDao.getChatExtra(activity.chatId, 1);
                if (extraType1 != null) {
                    extraType1.unread = 0;
                    ChatExtraDao.saveChatExtra(extraType1);
                }
                ChatExtra extraType2 = ChatExtraDao.getChatExtra(activity.chatId, 2);
                if (extraType2 != null) {
                    extraType2.unread = 0;
                    ChatExtraDao.saveChatExtra(extraType2);
                }
            }

        }
        // The loading dialog closes for every status.
        activity.hideLoading();
        if (status == 0) {
            activity.showErrorView(false);

            // 刷新UI
            if (activity.adapter != null) {
                // The newest shown entry's time is passed to loadEntries; with an empty list null
                // is passed.
                Calendar updateAfter = null;
                final int count = activity.adapter.getCount();
                if (count > 0)
                    updateAfter = ((ChatEntry) activity.adapter.getItem(count - 1)).createAt;
                activity.adapter.loadEntries(activity.chatId, updateAfter, null);
                activity.adapter.notifyDataSetChanged();
            }

            // 滚动条置底
            activity.listView.post(new ScrollToLatestRunnable(this));

            // Clearing the flag lets RefreshListener start another history pull.
            synchronized (activity.lock) {
                activity.setLoadingFlag(false);
            }

            // latestEntryTime is recorded so ScrollToLatestRunnable scrolls only when newer
            // entries arrive.
            if (activity.isFirstLoad) {
                activity.listView.setSelection(activity.listView.getCount() - 1);
                if (ChatEntryDao.findLatestChatEntry(activity.chatId) != null)
                    activity.historyCalendar = ChatEntryDao.findLatestChatEntry(activity.chatId).createAt;
            }
            activity.stopListRefresh();
        } else if (status != 50000) {
            activity.showErrorView(true);
            activity.handleRequestError(status, e, -1);
        }

        // Cleared for every outcome, so a failed first load is not repeated as a first load.
        activity.isFirstLoad = false;
    }
}
