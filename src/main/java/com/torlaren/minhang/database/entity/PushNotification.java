/*
 * Represents one received push message and builds it from a push JSON object. fromJSON drops
 * pushes without a true notify flag and pushes addressed to a different current user. It then
 * reads payload keys in a fixed order: the first non-empty noteId, userId or chatId decides the
 * result and returns, while topicId, pictureBookItem, medal, check and activityType adjust type,
 * model and times. It starts background fetches through TaskUtils for the note, and for a user,
 * chat or topic not stored locally, without waiting for them.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.ChatRequest;
import com.torlaren.minhang.codes.request.NoteListRequest;
import com.torlaren.minhang.codes.request.TopicCommentRequest;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ChatDao;
import com.torlaren.minhang.database.dao.TopicDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

@TypeBinding(value = "push_notification")
public class PushNotification extends AbstractUserSpecEntity {

    /**
     * Values for checkType; -1, the field's default, matches none of these.
     */
    public static final int CHECK_TYPE_IN = 0;
    public static final int CHECK_TYPE_OUT = 1;
    public static final int CHECK_TYPE_HEALTH = 2;

    @FieldBinding
    public String userId;

    @FieldBinding
    public String activityId;

    @FieldBinding
    public String alert;

    @FieldBinding
    public String sound;

    @FieldBinding
    public int type;

    @FieldBinding
    public long checkInTimeInMillis;

    @FieldBinding
    public long createTimeInMillis;

    @FieldBinding
    public String noteId;

    /**
     * 消息对应的动态board
     */
    @FieldBinding
    public String model;

    @FieldBinding
    public String chatId;

    @FieldBinding
    public String topicId;

    @FieldBinding
    public String receiverUserId;

    @FieldBinding
    public boolean isRead;

    @FieldBinding
    public String medal;

    @FieldBinding
    public String tg;

    @FieldBinding
    public String pictureBookItem;

    public static final int TYPE_START_ID = -1;

    public static final int TYPE_NOTES = 0X1;

    public static final int TYPE_USERS = 0X2;

    public static final int TYPE_DOODLES = 0X3;

    public static final int TYPE_NOTICES = 0X4;

    public static final int TYPE_MEDALS = 0X6;

    public static final int TYPE_GAME = 0X7;

    public static final int TYPE_READ = 0X8;

    public static final int TYPE_CMSGS = 0X9;

    public static final int TYPE_CHATS = 0Xa;

    public static final int TYPE_FORUM = 0Xb;

    /**
     * activityType values that fromJSON copies into type along with the payload's time.
     */
    public static final int TYPE_PUSH_CHECKIN_ENTER = 0x1e;

    public static final int TYPE_PUSH_CHECKIN_LEAVE = 0x1f;

    public static final String MODEL_ARTICLE = "article";

    public static final String MODEL_GAME = "game";

    public static final int TYPE_PUSH_TAG_UPDATED = 100;

    public static final int TYPE_PUSH_PICTURE_BOOKS = 200;

    public static final int TYPE_ACTIVITY = 0;

    /**
     * Two notifications created in the same millisecond count as equal, so a HashSet keeps only
     * the first.
     */
    @Override
    public int hashCode() {
	return String.valueOf(createTimeInMillis).hashCode();
    }

    @Override
    public boolean equals(Object o) {
	return o != null && o instanceof PushNotification && createTimeInMillis == ((PushNotification) o).createTimeInMillis;
    }

    public static PushNotification fromJSON(JSONObject json) {
	PushNotification n = null;
	if (json == null || json.length() == 0)
	    return n;
	if (!json.has("notify") || !json.optBoolean("notify")) {
	    LogUtils.d("Push got response without notify, return");
	    return n;
	}
	PushNotification notification = new PushNotification();
	// Stamped with the local receive time, which also serves as the identity for equals and
	// hashCode.
	notification.createTimeInMillis = System.currentTimeMillis();
	notification.alert = json.optString("alert", "");
	notification.sound = json.optString("sound", "");
	JSONObject payload = json.optJSONObject("payload");
	// A missing payload becomes an empty object, so every later opt call falls back to its
	// default.
	if (payload == null)
	    payload = new JSONObject();
	notification.receiverUserId = payload.optString("u", null);
	// A push without u passes; one naming another user is dropped with a warning.
	if (notification.receiverUserId != null && !notification.receiverUserId.equals(AccountDao.getCurrentUserId())) {
	    LogUtils.w("Received another user's push. current is " + AccountDao.getCurrentUserId() + ", received is " + notification.receiverUserId);
	    return n;
	}

	// Without t the type defaults to TYPE_NOTES, and later branches may overwrite it.
	notification.type = payload.optInt("t", TYPE_NOTES);
	notification.activityId = payload.optString("a");
	notification.noteId = payload.optString("noteId", "");
	// A note push always starts a NoteListRequest for that single id, with
	// PushNotificationListener handling the reply, and returns before any other key is read.
	if (notification.noteId.length() > 0) {
	    Set<String> noteIds = new HashSet<String>();
	    noteIds.add(notification.noteId);
	    TaskUtils.start(new NoteListRequest(noteIds, false), new PushNotificationListener(notification));
	    return notification;
	}

	notification.userId = payload.optString("userId", "");
	// userId takes precedence over chatId and topicId; the user is fetched only when
	// UserRepository lacks it.
	if (notification.userId.length() > 0) {
	    fetchUserIfNotExist(notification.userId);
	    return notification;
	}

	notification.chatId = payload.optString("chatId", "");
	if (notification.chatId.length() > 0) {
	    // A chat push forces TYPE_CHATS whatever t said, and the chat is fetched only when ChatDao
	    // lacks it.
	    notification.type = PushNotification.TYPE_CHATS;
	    if (ChatDao.getChatById(notification.chatId) == null) {
		TaskUtils.start(ChatRequest.ofChatId(notification.chatId), null);
	    }
	    return notification;
	}

	notification.topicId = payload.optString("topicId", "");
	// This branch does not return: it sets TYPE_FORUM and may start a topic fetch, and later keys
	// can still change type, e.g. a pictureBookItem turns it into TYPE_PUSH_PICTURE_BOOKS.
	if (notification.topicId.length() > 0) {
	    notification.type = PushNotification.TYPE_FORUM;
	    if (TopicDao.findTopic(notification.topicId) == null) {
		Set<String> topicIds = new HashSet<String>();
		topicIds.add(notification.topicId);
		TaskUtils.start(TopicCommentRequest.createTopicFetch(topicIds, false, false), null);
	    }
	}

	notification.pictureBookItem = payload.optString("pictureBookItem", "");
	if (notification.pictureBookItem.length() > 0) {
	    notification.type = TYPE_PUSH_PICTURE_BOOKS;
	}

	notification.medal = payload.optString("medal", "");
	notification.tg = payload.optString("tg", "");

	// A student medal returns here, and the tg user is fetched when tg is set and not known
	// locally.
	if (notification.medal.equals("student")) {
	    if (notification.tg.length() > 0) {
		fetchUserIfNotExist(notification.tg);
	    }
	    return notification;
	}

	// the notification maybe a checkin/out notification
	notification.checkType = payload.optInt("check", -1);
	// Any check value other than -1 ends parsing and skips the model and activityType steps.
	if (notification.checkType != -1) {
	    return notification;
	}

	// model is set only when the matching key is present and t names the same kind; otherwise the
	// push is logged, but parsing continues and the notification is still returned.
	if (payload.has("article") && notification.type == TYPE_READ) {
	    notification.model = MODEL_ARTICLE;
	} else if (payload.has("game") && notification.type == TYPE_GAME) {
	    notification.model = MODEL_GAME;
	} else {
	    LogUtils.e("Unsupported push type: " + payload.toString());
	}

	// The default -2 matches neither check-in type; e.g. activityType 0x1e with time 5000 sets
	// type to TYPE_PUSH_CHECKIN_ENTER and checkInTimeInMillis to 5000.
	int activityType = payload.optInt("activityType", -2);
	if (activityType == TYPE_PUSH_CHECKIN_ENTER || activityType == TYPE_PUSH_CHECKIN_LEAVE) {
	    notification.type = activityType;
	    notification.checkInTimeInMillis = payload.optLong("time", 0);
	}
	return notification;
    }

    /**
     * -1 marks a push without a check value, the same default fromJSON reads.
     */
    @FieldBinding
    public int checkType = -1;

    /**
     * Starts a UserIdTask, with no callback, only when the repository lacks the id, so a known
     * user costs no request.
     */
    private static void fetchUserIfNotExist(String userId) {
	if (!UserRepository.hasUser(userId)) {
	    TaskUtils.start(new UserIdTask(userId), null);
	}
    }
}
