package com.torlaren.minhang.Tool.util;

import android.app.Activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.request.SyncRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.ChatExtraDao;
import com.torlaren.minhang.database.dao.DictionaryDao;
import com.torlaren.minhang.database.dao.ForumExtraDao;
import com.torlaren.minhang.database.entity.ChatExtra;
import com.torlaren.minhang.database.entity.ForumExtra;
import com.torlaren.minhang.modules.NotificationManager.NKey;
import com.torlaren.minhang.modules.NotificationManager.NotificationManager;

import java.util.List;

/**
 * Tells the screens about unread counts through NotificationManager: the activities count
 * (NK_UNREAD_REFRESH_ACTIVITES, an Integer), the chat and forum counts (NK_UNREAD_REFRESH_CHAT_LIST
 * and NK_UNREAD_REFRESH_FORUM_LIST, Integers) and whether the talk tab has anything unread
 * (NK_UNREAD_REFRESH_TALK_MODULE, a Boolean). Chat and forum counts are the sums of the stored
 * unread extras (type 1) that SyncRequest keeps.
 */
public class UnreadRefresher {

    /** The extra type SyncRequest stores unread counts under. */
    private static final int EXTRA_TYPE_UNREAD = 1;

    public static void sendActivitiesUnread(int count) {
        NotificationManager.getInstance().sendMessage(NKey.NK_UNREAD_REFRESH_ACTIVITES, count);
    }

    /**
     * Shows the talk tab's badge when count is above 0, hides it otherwise.
     */
    public static void sendTalkUnread(int count) {
        NotificationManager.getInstance().sendMessage(NKey.NK_UNREAD_REFRESH_TALK_MODULE, count > 0);
    }

    public static int countChatUnread() {
        return countChatUnread(EXTRA_TYPE_UNREAD);
    }

    public static int countForumUnread() {
        return countForumUnread(EXTRA_TYPE_UNREAD);
    }

    /**
     * Adds newActivities to the stored unread activities count and sends it, then fetches the
     * unread chat and forum extras from the server and sends the sums of those of extraType. The
     * request is tracked by the activity when it is a BaseActivity.
     */
    public static TaskThread refreshUnread(Activity activity, int newActivities, final int extraType) {
        int unread = DictionaryDao.getUnreadActivityCount() + newActivities;
        if (newActivities != 0) {
            DictionaryDao.setUnreadActivityCount(unread);
        }
        sendActivitiesUnread(unread);

        TaskThread thread = TaskUtils.start(new SyncRequest(), new TaskListener() {
            @Override
            public void onComplete(int code, ApiException e) {
                if (code == 0) {
                    sendCounts(countChatUnread(extraType), countForumUnread(extraType));
                }
            }
        });
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).trackThread(thread);
        }
        return thread;
    }

    private static void sendCounts(int chats, int forums) {
        NotificationManager nm = NotificationManager.getInstance();
        nm.sendMessage(NKey.NK_UNREAD_REFRESH_CHAT_LIST, chats);
        nm.sendMessage(NKey.NK_UNREAD_REFRESH_FORUM_LIST, forums);
        sendTalkUnread(chats + forums);
    }

    private static int countChatUnread(int type) {
        int sum = 0;
        List extras = ChatExtraDao.listChatExtrasByType(type);
        if (extras != null) {
            for (Object o : extras) {
                sum += ((ChatExtra) o).unread;
            }
        }
        return sum;
    }

    private static int countForumUnread(int type) {
        int sum = 0;
        List extras = ForumExtraDao.listForumExtrasByType(type);
        if (extras != null) {
            for (Object o : extras) {
                sum += ((ForumExtra) o).unread;
            }
        }
        return sum;
    }
}
