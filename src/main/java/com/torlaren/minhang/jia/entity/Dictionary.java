/*
 * Generic key-value row: type groups related entries, key names one setting, value holds it as
 * text, and updateAt records when it changed. The constants are the fixed type and key strings
 * callers look rows up by, so changing one loses access to rows already stored under the old text.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

import java.util.Calendar;

@Table("dictionary")
public class Dictionary extends AbstractEntity {
    /**
     * Type string for third-party login entries; the three KEY_ constants below are keys within
     * it.
     */
    public static final String TYPE_THIRD_NAME = "com.torlaren.dictionary.key.third";
    public static final String KEY_SINA = "com.torlaren.dictionary.key.sina";
    public static final String KEY_RENREN = "com.torlaren.dictionary.key.renren";
    public static final String KEY_QQ = "com.torlaren.dictionary.key.qq";

    /**
     * Type that groups home timeline values; the unread count key below belongs to it.
     */
    public static final String TYPE_HOMETIMELINE_VALUES = "com.torlaren.dictionary.key.hometimeline";
    public static final String KEY_HOMETIMELINE_UNREAD_COUNT = "com.torlaren.dictionary.values.unread_activities";

    public static final String KEY_ACCOUNT_ID = "com.torlaren.dictionary.key.account";

    public static final String KEY_PUBLISH_PROGRESS = "com.torlaren.dictionary.key.publish_progress";

    /**
     * Used as a type despite lacking the TYPE_ prefix, paired with KEY_LAST_FILTER_IMAGE_TEMP_DIR
     * as its key.
     */
    public static final String LAST_FILTER_IMAGE_TEMP_DIR = "com.torlaren.dictionary.type.filter.image_temp_dir";
    public static final String KEY_LAST_FILTER_IMAGE_TEMP_DIR = "com.torlaren.dictionary.key.filter.image_temp_dir";

    public static final String KEY_SEARCH_BOOKMARK = "com.torlaren.dictionary.key.search_bookmark";
    public static final String KEY_FIRST_TIME = "com.torlaren.dictionary.key.first_time";
    public static final String KEY_NOTIFY_SOUND_SETTING_KEY = "com.torlaren.dictionary.key.notify_sound_setting";
    
    public static final String KEY_TEACHER_APPLY_SCHOOL_ID = "com.torlaren.dictionary.key.school_id";
    
    public static final String KEY_SLEEP_STATUS = "com.torlaren.dictionary.key.is_sleeping";
    public static final String KEY_SLEEP_START_TIME = "com.torlaren.dictionary.key.sleep_start";
    
    /**
     * Unread counters per section; the value column is a String, so readers must parse the count
     * from text.
     */
    public static final String KEY_UNREAD_NOTICES_COUNT = "com.torlaren.dictionary.unread.notices.count";
    public static final String KEY_UNREAD_COURSE_COUNT = "com.torlaren.dictionary.unread.course.count";
    public static final String KEY_UNREAD_FAMILY_READ_COUNT = "com.torlaren.dictionary.unread.family.read.count";
    public static final String KEY_FAMILY_GAME_FILTERS = "com.torlaren.dictionary.key.family.game.filters";
    public static final String KEY_UNREAD_FAMILY_GAME_COUNT = "com.torlaren.dictionary.unread.family.game.count";
    public static final String KEY_UNREAD_CHILD_REARING_COUNT = "com.torlaren.dictionary.unread.child.rearing.count";
    public static final String KEY_UNREAD_FOOD_COUNT = "com.torlaren.dictionary.unread.food.count";
    public static final String KEY_UNREAD_POST_COUNT = "com.torlaren.dictionary.unread.post.count";
    public static final String KEY_UNREAD_HOMEWORK_COUNT = "com.torlaren.dictionary.unread.homework.count";
    public static final String KEY_UNREAD_NEWS_COUNT = "com.torlaren.dictionary.unread.news.count";
    public static final String KEY_UNREAD_SERVICE_CHAT_COUNT = "com.torlaren.dictionary.unread.service.chat.count";
    public static final String KEY_UNREAD_SERVICE_NOTE_COUNT = "com.torlaren.dictionary.unread.service.note.count";
    
    public static final String KEY_FAMILY = "com.torlaren.dictionary.family";

    /**
     * Group name, which several keys may share.
     */
    @Column
    public String type;

    @Column
    public String key;

    /**
     * Held as a String, so numbers and flags are stored in text form.
     */
    @Column
    public String value;

    @Column
    public Calendar updateAt;
}
