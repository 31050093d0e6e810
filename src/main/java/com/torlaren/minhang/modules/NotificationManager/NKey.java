/*
 * Supplies message keys for NotificationManager. A static initializer walks the declared fields by
 * reflection and sets each one with the NK_ prefix to its own name, so NK_PUSH_CHECKIN holds the
 * string "NK_PUSH_CHECKIN" and keys match by string equality. Every field's value is then logged
 * at error level.
 */
package com.torlaren.minhang.modules.NotificationManager;

import android.text.TextUtils;

import com.torlaren.minhang.modules.logger.LogUtils;

import java.lang.reflect.Field;

/**
 * 
 * 消息类别
*/
public class NKey {
    // PUSH 消息
    public static Object NK_PUSH_CHECKIN;
    public static Object NK_SCAN_CHECKIN_CARD;
    public static Object NK_QUESTIONNAIRE_FINISHED;
    public static Object NK_PUSH_REFRESH_FORUM;
    public static Object NK_PUSH_REFRESH_CHAT;
    public static Object NK_PUSH_REFRESH_ACTIVITES;
    public static Object NK_UNREAD_REFRESH_FORUM_LIST;
    public static Object NK_UNREAD_REFRESH_CHAT_LIST;
    public static Object NK_UNREAD_REFRESH_ACTIVITES;
    public static Object NK_UNREAD_REFRESH_TALK_MODULE;
    public static Object NK_TEST_GET_NEW_LOGIN_MESSAGE;

    static {
        Field[] fields = NKey.class.getDeclaredFields();
        for (Field f : fields) {
            try {
                String nkName = f.getName();
                if (!TextUtils.isEmpty(nkName)) {
                    if (nkName.startsWith("NK_")) {
                        // For a static field the object argument of Field.set is ignored, so
                        // passing the Class works.
                        f.set(NKey.class, f.getName());
                    }
                }
                LogUtils.e("NKeyInit", "NK." + f.getName() + " = "
                        + f.get(NKey.class).toString());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
