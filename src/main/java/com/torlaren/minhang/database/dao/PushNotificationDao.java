/*
 * Manages stored push notifications for the current account. The delete and count methods add a
 * receiver_user_id condition equal to the account's userid, and do nothing or return 0 when no
 * account is signed in. handleNotification keeps one entry per note or chat by deleting earlier
 * matches before inserting the new notification.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.PushNotification;

import java.util.ArrayList;
import java.util.List;

public class PushNotificationDao extends EntityDao {
    
    public static void clearAll() {
        Account acc = AccountDao.getCurrentAccount();
        if (acc != null) {
            deleteWithParams(PushNotification.class,
                    new QueryBuilder().whereEquals("receiver_user_id", acc.userid));
        }
    }
    
    public static int getUnreadCount() {
        Account acc = AccountDao.getCurrentAccount();
        if (acc != null) {
            // QueryBuilder binds the false flag as "0", so this counts rows whose is_read column
            // is 0.
            return countWithParams(PushNotification.class,
                    new QueryBuilder().whereEquals("is_read", false).whereEquals("receiver_user_id", acc.userid));
        }
        return 0;
    }
    
    public static void removeByNoteId(String noteId) {
        removeByField("note_id", noteId);
    }
    
    public static void removeByChatId(String chatId) {
        removeByField("chat_id", chatId);
    }
    
    public static void removeByTopicId(String topicId) {
        removeByField("topic_id", topicId);
    }
    
    public static void removeByActivityId(String activityId) {
        removeByField("activity_id", activityId);
    }
    
    public static void removeByUserId(String userId) {
        removeByField("user_id", userId);
    }

    public static void removeByPictureBookItem(String pictureBookItem) {
        removeByField("picture_book_item", pictureBookItem);
    }

    /**
     * whereEquals skips a null value, so a null argument drops the field condition and deletes
     * every notification of the receiver.
     */
    private static void removeByField(String field, String value) {
        Account acc = AccountDao.getCurrentAccount();
        if (acc != null) {
            deleteWithParams(
                    PushNotification.class,
                    new QueryBuilder().whereEquals(field, value).whereEquals("receiver_user_id", acc.userid));
        }
    }
    
    public static void removeByType(int type) {
        Account acc = AccountDao.getCurrentAccount();
        if (acc != null) {
            deleteWithParams(
                    PushNotification.class,
                    new QueryBuilder().whereEquals("type", type).whereEquals("receiver_user_id", acc.userid));
        }
    }
    
    public static boolean handleNotification(PushNotification notification) {
        if (notification == null) {
            return false;
        }
        // noteId takes precedence: chatId is used only when noteId is null or empty, and when both
        // are empty nothing is removed before the insert.
        if (notification.noteId != null && notification.noteId.length() > 0) {
            removeByNoteId(notification.noteId);
        }
        else if (notification.chatId != null && notification.chatId.length() > 0) {
            removeByChatId(notification.chatId);
        }
        EntityDao.insert(notification);
        return true;
    }
    
    /**
     * Returns an empty list when no account is signed in; otherwise rows of the given type, newest
     * first by create_time_in_millis.
     */
    public static List getByType(int type) {
        final Account account = AccountDao.getCurrentAccount();
        if (account == null) {
            return new ArrayList();
        }

        return queryAllWithParams(PushNotification.class,
                new QueryBuilder().whereEquals("type", type).orderByDesc("create_time_in_millis"));
    }
    
}
