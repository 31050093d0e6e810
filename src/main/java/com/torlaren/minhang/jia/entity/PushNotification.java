/*
 * Turns a push message's JSON into a stored notification for the current user, and starts
 * downloads for any referenced note, user, chat or topic that is missing locally. fromJSON rejects
 * messages without notify and messages addressed to another user. It then checks the payload keys
 * in a fixed order (noteId, userId, chatId, topicId), and the first non-empty one decides which
 * fetch runs; the chat and topic keys also override the type. Identity rests on the receive time,
 * which is set when the notification is parsed.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ChatDao;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.dao.TopicDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.protocol.ChatProtocol;
import com.torlaren.minhang.jia.protocol.NoteBatchProtocol;
import com.torlaren.minhang.jia.protocol.TopicCommentsProtocol;
import com.torlaren.minhang.jia.protocol.UserProtocol;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.util.LogUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

@Table(value = "push_notification")
public class PushNotification extends AbstractUserSpecEntity {

    /**
     * Values of type. A payload without t yields TYPE_NOTES.
     */
    public static final int TYPE_START_ID = -1;
    public static final int TYPE_ACTIVITY = 0;
    public static final int TYPE_NOTES = 1;
    public static final int TYPE_USERS = 2;
    public static final int TYPE_DOODLES = 3;
    public static final int TYPE_NOTICES = 4;
    public static final int TYPE_MEDALS = 6;
    public static final int TYPE_GAME = 7;
    public static final int TYPE_READ = 8;
    public static final int TYPE_CMSGS = 9;
    public static final int TYPE_CHATS = 10;
    public static final int TYPE_FORUM = 11;
    public static final int TYPE_PUSH_TAG_UPDATED = 100;
    public static final int TYPE_PUSH_PICTURE_BOOKS = 200;

    public static final String MODEL_GAME = "game";
    public static final String MODEL_ARTICLE = "article";

    /**
     * Values of checkType, read from the payload key check; -1 means the key was absent.
     */
    public static final int CHECK_TYPE_IN = 0;
    public static final int CHECK_TYPE_OUT = 1;
    public static final int CHECK_TYPE_HEALTH = 2;

    @Column
    public long createTimeInMillis;

    @Column
    public String alert;

    @Column
    public String sound;

    @Column
    public String receiverUserId;

    @Column
    public int type;

    @Column
    public String activityId;

    @Column
    public String noteId;

    @Column
    public String userId;

    @Column
    public String chatId;

    @Column
    public String topicId;

    @Column
    public String medal;
    
    @Column
    public String tg;

    /**
     * Stays -1 unless fromJSON reads a check value. That value is only read for pushes without
     * noteId, userId or chatId whose medal is not student.
     */
    @Column
    public int checkType = -1;

    @Column
    public String model;

    @Column
    public boolean isRead;

    /**
     * Returns null for null or empty JSON, when notify is absent or false, and for another user's
     * push; otherwise it returns a populated push. Downloads are passed to
     * TaskUtil.executeProtocol with a null second argument, and fromJSON uses none of their
     * results.
     */
    public static PushNotification fromJSON(JSONObject json) {
        PushNotification push = null;

        if (json != null && json.length() != 0) {
            if (json.has("notify") && json.optBoolean("notify")) {
                push = new PushNotification();
                push.createTimeInMillis = System.currentTimeMillis();
                push.alert = json.optString("alert", "");
                push.sound = json.optString("sound", "");

                JSONObject payload = json.optJSONObject("payload");
                if (payload == null) {
                    payload = new JSONObject();
                }
                // A missing payload is read as empty. A missing u is accepted; only a non-null u is compared
                // with the current user.
                push.receiverUserId = payload.optString("u", null);
                // 过滤掉不是当前用户的push
                if (push.receiverUserId != null
                        && !push.receiverUserId.equals(AccountDao.getCurrentUserId())) {
                    LogUtils.w("Received another user's push. current is "
                            + AccountDao.getCurrentUserId()
                            + ", received is "
                            + push.receiverUserId);
                    return null;
                }

                // t is kept for note and user pushes and for the medal and check branches; chat
                // and topic pushes overwrite it below.
                push.type = payload.optInt("t", TYPE_NOTES);
                // optString without a default returns an empty string when a is missing, so
                // activityId is never null after parsing.
                push.activityId = payload.optString("a");
                push.noteId = payload.optString("noteId", "");
                    
                // noteId takes precedence: a payload with both noteId and chatId is handled as a
                // note push, and no later key is read. A download starts only when NoteDao lacks
                // the note.
                if (push.noteId.length() > 0) {
                    // Note相关的push则把对应Note下载到本地
                    if(!NoteDao.exists(push.noteId)){
                        Set<String> ids = new HashSet<String>();
                        ids.add(push.noteId);
                        TaskUtil.executeProtocol(new NoteBatchProtocol(ids, false), null);
                    }
                } else {
                    push.userId = payload.optString("userId", "");
                    if (push.userId.length() > 0){
                        fetchUserIfNotExist(push.userId);

                    } else {
                        push.chatId = payload.optString("chatId", "");
                        if (push.chatId.length() > 0) {

                            push.type = PushNotification.TYPE_CHATS;
                            // Chat 相关的push则把对应Chat下载到本地
                            if (ChatDao.getChatByID(push.chatId) == null) {
                                TaskUtil.executeProtocol(ChatProtocol.getChatDetail(push.chatId), null);
                            }
                        } else {
                            // A topic push continues into the medal and check parsing below,
                            // because that block sits outside this check.
                            push.topicId = payload.optString("topicId", "");
                            if (push.topicId.length() > 0) {

                                push.type = PushNotification.TYPE_FORUM;
                                if (TopicDao.getObject(push.topicId) == null) {

                                    Set<String> ts = new HashSet<String>();
                                    ts.add(push.topicId);

                                    TaskUtil.executeProtocol(TopicCommentsProtocol.getBatchTopicCommentsProtocol(ts, false,
                                            false), null);
                                }
                            }

                            push.medal = payload.optString("medal", "");
                            push.tg = payload.optString("tg", "");
                            // Example: medal student with tg u1 fetches user u1 if absent and
                            // leaves checkType at -1.
                            if (push.medal.equals("student")){
                                if (push.tg.length() > 0){
                                    fetchUserIfNotExist(push.tg);
                                }
                            } else {
                                push.checkType = payload.optInt("check", -1);
                                // Without a check value, model is set only when the payload key
                                // agrees with the type: the key article with t 8, or the key game
                                // with t 7. Anything else is logged as unsupported, but the push
                                // is still returned.
                                if (push.checkType == -1) {
                                    if (payload.has(MODEL_ARTICLE) && push.type == TYPE_READ) {
                                        push.model = MODEL_ARTICLE;
                                    } else if (payload.has(MODEL_GAME) && push.type == TYPE_GAME) {
                                        push.model = MODEL_GAME;
                                    } else {
                                        LogUtils.e("Unsupported push type: " + payload.toString());
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                LogUtils.d("Push got response without notify, return");
            }
        }
        return push;
    }
    
    /**
     * 本地没有该用户时异步获取
     * @param uid
     */
    private static void fetchUserIfNotExist(final String uid) {
        if (!UserDao.exists(uid)) {
            AbstractTask task = new AbstractTask() {
                @Override
                public void execute() throws Exception {
                    Set<String> ids = new HashSet<String>();
                    ids.add(uid);
                    UserProtocol.fetchUsers(ids, true);

                }
            };
            TaskUtil.executeProtocol(task, null);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof PushNotification && createTimeInMillis == ((PushNotification) o).createTimeInMillis;
    }

    @Override
    public int hashCode() {
        return String.valueOf(createTimeInMillis).hashCode();
    }
}
