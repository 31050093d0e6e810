/*
 * Stores one string entry as a type, key and value with an updateAt time, bound under the name
 * "dictionary". The static constants are fixed strings that share one prefix. Nothing in this
 * class reads them, and changing a constant's value changes what any comparison against it
 * matches.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

import java.util.Calendar;

@TypeBinding(value = "dictionary")
public class Dictionary extends AbstractEntity {

    public static final String KEY_UNREAD_NOTICES_COUNT = "com.torlaren.dictionary.unread.notices.count";
    public static final String KEY_UNREAD_NEWS_COUNT = "com.torlaren.dictionary.unread.news.count";
    public static final String KEY_UNREAD_HOMEWORK_COUNT = "com.torlaren.dictionary.unread.homework.count";
    public static final String KEY_UNREAD_FOOD_COUNT = "com.torlaren.dictionary.unread.food.count";
    public static final String KEY_UNREAD_FAMILY_READ_COUNT = "com.torlaren.dictionary.unread.family.read.count";
    public static final String KEY_UNREAD_FAMILY_GAME_COUNT = "com.torlaren.dictionary.unread.family.game.count";
    public static final String KEY_UNREAD_CHILD_REARING_COUNT = "com.torlaren.dictionary.unread.child.rearing.count";
    public static final String KEY_UNREAD_COURSE_COUNT = "com.torlaren.dictionary.unread.course.count";

    /**
     * Its string ends in "activites" with no ".count" segment, so it cannot be rebuilt from the
     * pattern the neighbouring unread-count keys follow; use the constant itself.
     */
    public static final String KEY_UNREAD_ACTIVITES_COUNT = "com.torlaren.dictionary.unread.activites";
    public static final String KEY_UNREAD_POST_COUNT = "com.torlaren.dictionary.unread.post.count";

    public static final String KEY_UNREAD_SERVICE_CHAT_COUNT = "com.torlaren.dictionary.unread.service.chat.count";
    public static final String KEY_UNREAD_SERVICE_NOTE_COUNT = "com.torlaren.dictionary.unread.service.note.count";

    public static final String KEY_RENREN = "com.torlaren.dictionary.key.renren";
    public static final String KEY_QQ = "com.torlaren.dictionary.key.qq";
    public static final String KEY_SINA = "com.torlaren.dictionary.key.sina";
    public static final String KEY_TEACHER_APPLY_SCHOOL_ID = "com.torlaren.dictionary.key.school_id";
    public static final String KEY_ACCOUNT_ID = "com.torlaren.dictionary.key.account";
    public static final String KEY_FIRST_TIME = "com.torlaren.dictionary.key.first_time";
    public static final String KEY_SLEEP_STATUS = "com.torlaren.dictionary.key.is_sleeping";
    public static final String KEY_SLEEP_START_TIME = "com.torlaren.dictionary.key.sleep_start";
    public static final String KEY_LAST_FILTER_IMAGE_TEMP_DIR = "com.torlaren.dictionary.key.filter.image_temp_dir";
    public static final String KEY_NOTIFY_SOUND_SETTING_KEY = "com.torlaren.dictionary.key.notify_sound_setting";
    public static final String KEY_FAMILY = "com.torlaren.dictionary.family";
    // 家庭游戏 最近一次的筛选条件
    public static final String KEY_FAMILY_GAME_FILTERS = "com.torlaren.dictionary.key.family.game.filters";
    public static final String KEY_PUBLISH_PROGRESS = "com.torlaren.dictionary.key.publish_progress";
    public static final String KEY_SEARCH_BOOKMARK = "com.torlaren.dictionary.key.search_bookmark";
    // 首页时间轴未读数
    public static final String KEY_HOMETIMELINE_UNREAD_COUNT = "com.torlaren.dictionary.values.unread_activities";
    public static final String TYPE_HOMETIMELINE_VALUES = "com.torlaren.dictionary.key.hometimeline";
    /**
     * Differs from KEY_LAST_FILTER_IMAGE_TEMP_DIR only in its ".type." segment, so the two are
     * distinct strings and neither matches text written under the other.
     */
    public static final String LAST_FILTER_IMAGE_TEMP_DIR = "com.torlaren.dictionary.type.filter.image_temp_dir";

    @FieldBinding
    public String type;
    @FieldBinding
    public String key;
    @FieldBinding
    public String value;
    /**
     * A Calendar reference that stays null until set; nothing in this class updates it when value
     * changes.
     */
    @FieldBinding
    public Calendar updateAt;

    public static final String TYPE_THIRD_NAME="com.torlaren.dictionary.key.third";
}
