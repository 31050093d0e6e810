package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.database.entity.Dictionary;

import java.util.Calendar;

/**
 * Dictionary数据表访问对象
 */
public class DictionaryDao extends EntityDao {
    /**
     * 从字典表中删除指定类型的键值
     * @param dicttype 字典类型
     * @param key 键值
     */
    public static void removeDictionary(String dicttype, String key) {
        Dictionary dic = (Dictionary) queryFirst(Dictionary.class, "type=? and key=?", new String[] { dicttype, key });
        if (dic != null) {
            delete(dic);
        }
    }

    /**
     * 保存字典值，已存在则更新，否则新增
     * @param dicttype 字典类型
     * @param key 键值
     * @param value 值
     */
    public static void saveDictionary(String dicttype, String key, String value) {
        Dictionary dic = (Dictionary) queryFirst(Dictionary.class, "type=? and key=?", new String[] { dicttype, key });
        if (dic != null) {
            dic.value = value;
            dic.updateAt = Calendar.getInstance();
            update(dic);
        }
        else {
            Dictionary newDic = new Dictionary();
            newDic.type = dicttype;
            newDic.key = key;
            newDic.value = value;
            newDic.updateAt = Calendar.getInstance();
            insert(newDic);
        }
    }

    public static String getDictionaryValue(String dicttype, String key, String defaultValue) {
        Dictionary dic = (Dictionary) queryFirst(Dictionary.class, "type=? and key=?", new String[] { dicttype, key });
        return dic != null ? dic.value : defaultValue;
    }

    public static int getIntValue(String dicttype, String key, int defaultValue) {
        int val = defaultValue;
        String sVal = getDictionaryValue(dicttype, key, null);
        if (sVal != null) {
            try {
                val = Integer.parseInt(sVal);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    public static boolean getBooleanValue(String dicttype, String key, boolean defaultValue) {
        boolean val = defaultValue;
        String sVal = getDictionaryValue(dicttype, key, null);
        if (sVal != null) {
            try {
                val = Boolean.parseBoolean(sVal);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * 设置是否第一次使用此程序
     */
    public static void setFirstTime(boolean b) {
        saveDictionary("com.torlaren.dictionary.key.first_time", AccountDao.getCurrentUserId(), String.valueOf(b));
    }

    /**
     * 获取未读活动的数目
     */
    public static int getUnreadActivityCount() {
        int count = 0;
        String currentUserId = AccountDao.getCurrentUserId();
        if (currentUserId != null) {
            count = getIntValue("com.torlaren.dictionary.unread.activites", currentUserId, 0);
        }
        return count;
    }

    /**
     * 设置未读活动的数目
     */
    public static void setUnreadActivityCount(final int unreadActivityCount) {
        saveDictionary("com.torlaren.dictionary.unread.activites", AccountDao.getCurrentUserId(),
                String.valueOf(unreadActivityCount));
    }

    /**
     * 设置未读帖子的数目
     */
    public static void setUnreadPostCount(final int localUnreadCount) {
        saveDictionary("com.torlaren.dictionary.unread.post.count", AccountDao.getCurrentUserId(),
                String.valueOf(localUnreadCount));
    }

    /**
     * 设置未读小纸条的数目
     */
    public static void setUnreadServiceNoteCount(final int localUnreadCount) {
        saveDictionary("com.torlaren.dictionary.unread.service.note.count",
                AccountDao.getCurrentUserId(), String.valueOf(localUnreadCount));
    }

    /**
     * 设置未读聊天消息
     */
    public static void setUnreadServiceChatCount(final int localUnreadCount) {
        saveDictionary("com.torlaren.dictionary.unread.service.chat.count",
                AccountDao.getCurrentUserId(), String.valueOf(localUnreadCount));
    }

    /**
     * 设置未读亲子游戏的数目
     */
    public static void setUnreadFamilyGameCount(final int unreadCount) {
        saveDictionary("com.torlaren.dictionary.unread.family.game.count",
                AccountDao.getCurrentUserId(), String.valueOf(unreadCount));
    }

    /**
     * 设置未读亲子阅读的数目
     */
    public static void setUnreadFamilyReadCount(final int unreadCount) {
        saveDictionary("com.torlaren.dictionary.unread.family.read.count",
                AccountDao.getCurrentUserId(), String.valueOf(unreadCount));
    }

    /**
     * 设置未读家庭作业的数目
     */
    public static void setUnreadHomeworkCount(final int unreadCount) {
        saveDictionary("com.torlaren.dictionary.unread.homework.count",
                AccountDao.getCurrentUserId(), String.valueOf(unreadCount));
    }

    /**
     * 设置未读膳食的数目
     */
    public static void setUnreadFoodCount(final int unreadCount) {
        saveDictionary("com.torlaren.dictionary.unread.food.count",
                AccountDao.getCurrentUserId(), String.valueOf(unreadCount));
    }

    /**
     * 设置未读课程的数目
     */
    public static void setUnreadCourseCount(final int unreadCount) {
        saveDictionary("com.torlaren.dictionary.unread.course.count",
                AccountDao.getCurrentUserId(), String.valueOf(unreadCount));
    }

    public static void setPublishProgress(String id, int progress) {
        saveDictionary("com.torlaren.dictionary.key.publish_progress", id, String.valueOf(progress));
    }

    public static int getPublishProgress(String id){
        int progress = 0;
        progress = getIntValue("com.torlaren.dictionary.key.publish_progress", id, progress);
        return  progress;
    }


    /**
     * 设置未读新闻的数目
     */
    public static void setUnreadNewsCount(final int unreadCount) {
        saveDictionary("com.torlaren.dictionary.unread.news.count",
                AccountDao.getCurrentUserId(), String.valueOf(unreadCount));
    }

    /**
     * 设置育儿未读的数目
     */
    public static void setUnreadChildRearingCount(final int unreadCount) {
        saveDictionary("com.torlaren.dictionary.unread.child.rearing.count",
                AccountDao.getCurrentUserId(), String.valueOf(unreadCount));
    }

    /**
     * 设置当前帐号通知声音配置
     * @param notify 是否通知
     */
    public static void setNotifySoundSetting(boolean notify) {
        saveDictionary("com.torlaren.dictionary.key.notify_sound_setting", AccountDao.getCurrentUserId(),
                String.valueOf(notify));
    }

    public static boolean getNotifySoundSetting() {
        String accountId = AccountDao.getCurrentUserId();
        boolean notify = false;
        if (accountId != null) {
            notify = getBooleanValue("com.torlaren.dictionary.key.notify_sound_setting", accountId, false);
        }
        return notify;
    }
}
