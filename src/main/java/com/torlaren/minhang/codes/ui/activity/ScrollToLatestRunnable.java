/*
 * Scrolls to the last list row only when the chat's latest stored entry is later than the
 * activity's historyCalendar. It then stores that entry's time in historyCalendar, so a repeated
 * run with no newer entry leaves the scroll alone. It reaches the activity through its
 * FetchHistoryCallback parent and counts rows through the list's adapter.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.database.dao.ChatEntryDao;
import com.torlaren.minhang.database.entity.ChatEntry;

import java.util.Calendar;

class ScrollToLatestRunnable implements Runnable {
    final FetchHistoryCallback parent;

    ScrollToLatestRunnable(FetchHistoryCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ChatEntry chatEntry = ChatEntryDao.findLatestChatEntry(parent.activity.chatId);
        if (chatEntry != null) {
            Calendar updateAfter = chatEntry.createAt;
            if (TimeFormatter.isLaterThan(updateAfter, parent.activity.historyCalendar)) {
                parent.activity.historyCalendar = updateAfter;
                parent.activity.listView.setSelection(parent.activity.listView.getAdapter().getCount() - 1);
            }
        }
    }
}
