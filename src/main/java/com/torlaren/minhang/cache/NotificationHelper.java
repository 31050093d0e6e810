/*
 * Shows and cancels the app's system notifications and keeps the launcher badge in step with
 * stored push records. Upload progress, incoming pushes and the guide reminder each post through
 * the shared NotificationManager. A push is first saved by PushNotificationDao, then refreshBadge
 * sets the badge to the stored unread count. Push notification ids are kept per target and account
 * in SharedPreferences, so repeated pushes for one chat, note, topic or user replace a single
 * notification, which handlePushAction can later cancel. All fields are static and read
 * HztApp.appContext at class load, so that context must already be set.
 */
package com.torlaren.minhang.cache;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import app.badge.core.BadgeManager;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.util.AppInfo;
import com.torlaren.minhang.Tool.util.ImageUtil;
import com.torlaren.minhang.Tool.util.PrefsHelper;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.Tool.util.UnreadRefresher;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.ProfileRequest;
import com.torlaren.minhang.codes.ui.RootActivity;
import com.torlaren.minhang.codes.ui.activity.ActivityActivity;
import com.torlaren.minhang.codes.ui.activity.ChatEntryActivity;
import com.torlaren.minhang.codes.ui.activity.ForumTopicCommentsActivity;
import com.torlaren.minhang.codes.ui.activity.NoteDetailsActivity;
import com.torlaren.minhang.codes.ui.activity.ParentsClassRoomActivity;
import com.torlaren.minhang.codes.ui.activity.UserProfileActivity;
import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ActivityDao;
import com.torlaren.minhang.database.dao.ChatDao;
import com.torlaren.minhang.database.dao.DictionaryDao;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.dao.PushNotificationDao;
import com.torlaren.minhang.database.entity.ActivityEntity;
import com.torlaren.minhang.database.entity.Chat;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.PushNotification;
import com.torlaren.minhang.modules.logger.LogUtils;

/**
 * 显示和取消应用的通知
 */
public class NotificationHelper {

	/**
	 * Adds newMessage to the stored unread activity count and broadcasts the new total. Passing 0
	 * only rebroadcasts the current value.
	 */
	public static void addBadgeCount(int newMessage) {
		int unread = DictionaryDao.getUnreadActivityCount() + newMessage;
		DictionaryDao.setUnreadActivityCount(unread);
		UnreadRefresher.sendActivitiesUnread(unread);
	}

	/**
	 * The action of the ordered broadcast sent by broadcastPush and matched by
	 * createPriorityFilter; it is prefixed with the package name.
	 */
	public static final String ACTION_NOTIFICATION_RECEIVED = AppInfo.getPackageName()
			+ ".util.NotificationUtil.INTENT_ACTION_NOTIFICATION_RECEIVED";

	/**
	 * The action set on the push alarm intent that AlarmScheduler builds.
	 */
	public static final String ACTION_NOTIFICATION_ALARM = AppInfo.getPackageName()
			+ ".util.NotificationUtil.INTENT_ACTION_NOTIFICATION_ALARM";

	public static final String EXTRA_PUSH_NOTIFICATION = AppInfo.getPackageName() + ".extra.push_notification";

	public static final String EXTRA_PUSH_NOTIFICATION_TYPE = AppInfo.getPackageName()
			+ ".extra.push_notification.type";

	/**
	 * A successful upload clears the draft stored under "publish_save_draft_key" in this
	 * preferences file.
	 */
	private static PrefsHelper publishDraftPrefs = new PrefsHelper(HztApp.appContext, "publish_save_draft");

	public static final int intResource = HztApp.appContext.getResources().getInteger(R.integer.widthHeightSize);

	private static final String uploadingText = HztApp.appContext.getString(R.string.notification_uploading);
	private static final String uploadDoneText = HztApp.appContext.getString(R.string.upload_completed);

	private static final String pushTitle = HztApp.appContext.getString(R.string.notification_actnew);

	private static final NotificationManager notificationManager = (NotificationManager) HztApp.appContext
			.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Store the generated notification id
	 */
	private static final PrefsHelper notificationIdStore = new PrefsHelper(HztApp.appContext,
			"com.torlaren.minhang.jia.notificationid");

	private static final String guideTitle = HztApp.appContext.getString(R.string.push_unknown_type);
	private static final String guideText = HztApp.appContext.getString(R.string.push_unknown_notification_title);


	/**
	 * Time in milliseconds of the last push that played a sound. It is static, so it starts again
	 * at 0 in each process.
	 */
	private static long lastSoundTime = 0;

	/**
	 * Display local notification about upload status. The parameter determines the step of the process we show the user
	 * information about.
	 * 
	 * @param type
	 *            upload state from 1 to 4; other values are ignored
	 */
	public static void showUploadNotification(int type) {
		int textId;
		String uploadStatus;
		// Type 1 leaves the badge count as it is; type 2 also clears the saved draft; types 3 and
		// 4 add one unread. uploadStatus is "0" for type 1, "1" for type 2 and "-1" for types 3
		// and 4.
		switch (type) {
		case 1:
			textId = R.string.uploading_moment;
			addBadgeCount(0);
			uploadStatus = "0";
			break;
		case 2:
			textId = R.string.uploading_moment_success;
			uploadStatus = "1";
			publishDraftPrefs.putStringSafe("publish_save_draft_key", "");
			addBadgeCount(0);
			break;
		case 3:
			textId = R.string.uploading_moment_fail;
			uploadStatus = "-1";
			addBadgeCount(1);
			break;
		case 4:
			textId = R.string.uploading_moment_pause;
			uploadStatus = "-1";
			addBadgeCount(1);
			break;
		default:
			return;
		}
		// Receivers of this action get the status string before the notification is posted.
		Intent intent = new Intent("com.torlaren.yuan.notice");
		intent.putExtra("uploadStatus", uploadStatus);
		HztApp.appContext.sendBroadcast(intent);

		String alert = HztApp.appContext.getResources().getString(textId);
		Notification notification = new Notification(R.drawable.ic_notification, alert, System.currentTimeMillis());
		// Type 1 stays in the tray as an ongoing notification the user cannot clear. The other
		// types share the same id, so they cancel it first.
		if (type == 1) {
			notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		} else {
			notificationManager.cancel(R.id.id_7f0d0026);
		}

		Intent intentInfo = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(HztApp.appContext, 0, intentInfo, 0);

		notification.setLatestEventInfo(HztApp.appContext, HztApp.appContext.getString(R.string.app_name), alert,
				pendingIntent);
		notificationManager.notify(R.id.id_7f0d0026, notification);

		// For types 2 to 4 the notification is cancelled right after posting, so it does not stay
		// in the tray.
		if (type != 1) {
			notificationManager.cancel(R.id.id_7f0d0026);
		}
	}

	/**
	 * Display a notification for a received push notification.
	 * 
	 * @param pushNotification
	 */
	public static void showPushNotification(PushNotification pushNotification) {
		if (pushNotification == null)
			return;

		// 更新USER_TAG
		if (pushNotification.type == 100) {
			LogUtils.d("Tag upgraded.");
			TaskUtils.start(ProfileRequest.createEmpty(), new NoOpTaskListener());
			return;
		}
		final String alert = pushNotification.alert;

		// PendingIntent

		final int notificationId = getNotificationId(pushNotification);
		final PendingIntent pending = PendingIntent.getActivity(HztApp.appContext, notificationId,
				createPushIntent(pushNotification), 0x08000000);

		// 新建NotificationBuilder
		final long now = System.currentTimeMillis();
		final NotificationCompat.Builder builder = createBaseBuilder(HztApp.appContext);

		// 是否有声音
		if (now - lastSoundTime > 5000 && DictionaryDao.getNotifySoundSetting()) {
			builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);
			lastSoundTime = now;
		} else {
			builder.setDefaults(Notification.DEFAULT_LIGHTS);
		}

		// The push is saved before the badge refresh, so the new unread count includes it.
		PushNotificationDao.handleNotification(pushNotification);
		refreshBadge();

		// With auto-cancel, tapping the notification removes it.
		final Notification notification = builder.setContentText(alert).setOngoing(false).setAutoCancel(true)
				.setContentIntent(pending).setContentTitle(pushTitle).setContentText(alert).build();

		if (notification != null) {
			notificationManager.notify(notificationId, notification);
		}

	}

	/**
	 * The badge shows the number of unread pushes stored by PushNotificationDao; the cancel
	 * methods call this too.
	 */
	public static void refreshBadge() {
		int count = PushNotificationDao.getUnreadCount();
		BadgeManager.getInstance(HztApp.appContext).setBadgeCount(count);
	}

	/**
	 * Wraps the target intent in an intent that starts RootActivity, with the target under
	 * "com.torlaren.minhang.jia.activity" and a notify flag. That extra is null when
	 * createTargetIntent finds no screen, and the wrapper is kept out of recent tasks.
	 */
	private static Intent createPushIntent(PushNotification pushNotification) {
		final Intent calledIntent = createTargetIntent(pushNotification);
		if (calledIntent != null) {
			calledIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		final Intent result = new Intent(HztApp.appContext, RootActivity.class);
		result.putExtra("com.torlaren.minhang.jia.activity", calledIntent);
		result.putExtra("com.torlaren.minhang.jia.notify", true);
		result.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		return result;
	}

	public static void cancelChatNotification(int objectId) {
		notificationManager.cancel(R.id.push_notification_chat_tip);
		refreshBadge();
	}

	/**
	 * Deletes all stored pushes of the given type, so the badge count drops by that many.
	 */
	public static void markPushRead(int pushType) {
		PushNotificationDao.removeByType(pushType);
		refreshBadge();
	}

	/**
	 * Acts only when getIdForKey has stored an id for targetID plus the current account id, read
	 * from the same preferences file as notificationIdStore. For example, target "42" with account
	 * "7" reads key "427". Types 10, 1, 2, 11 and 200 delete their matching stored pushes; any
	 * other type deletes nothing but still cancels the notification.
	 */
	public static void handlePushAction(int type, String targetID) {
		final String accountID = AccountDao.getCurrentUserId();
		String notificationId = new PrefsHelper(HztApp.appContext, "com.torlaren.minhang.jia.notificationid")
				.getString(targetID + accountID, null);

		if (notificationId != null) {
			switch (type) {
			case 10:
				PushNotificationDao.removeByChatId(targetID);
				break;
			case 1:
				PushNotificationDao.removeByNoteId(targetID);
				break;
			case 2:
				PushNotificationDao.removeByUserId(targetID);
				break;
			case 11:
				PushNotificationDao.removeByTopicId(targetID);
				break;
			case 200:
				PushNotificationDao.removeByPictureBookItem(targetID);
				break;
			}
			// The stored id is the decimal string written by getIdForKey.
			cancelNotification(Integer.parseInt(notificationId));
		}
	}

	public static void cancelNotification(int id) {
		notificationManager.cancel(id);
		refreshBadge();
	}

	/**
	 * Passes 0, but the argument plays no part in which notification is cancelled.
	 */
	public static void cancelDefaultNotification() {
		cancelChatNotification(0);
	}

	/**
	 * Only calls HztApp.startPush.
	 */
	public static void restartApp() {
		HztApp.startPush();
	}

	/**
	 * Sent as an ordered broadcast, so receivers run by priority and one may abort it before lower
	 * ones see it. A null push sends nothing.
	 */
	public static void broadcastPush(PushNotification pushNotification) {
		if (pushNotification != null) {
			final Intent intent = new Intent(ACTION_NOTIFICATION_RECEIVED);
			Log.e("push", ACTION_NOTIFICATION_RECEIVED);
			intent.putExtra(EXTRA_PUSH_NOTIFICATION, pushNotification);
			HztApp.appContext.sendOrderedBroadcast(intent, null);
		}
	}

	/**
	 * Priority of the screens' receiver for pushes: above the manifest receivers (priority 0), so
	 * the screen in front sees a push first and may abort it.
	 */
	public static final int DEFAULT_PRIORITY = 100;

	/**
	 * Receivers with a higher priority get the ordered broadcast earlier.
	 */
	public static IntentFilter createPriorityFilter(int priority) {
		final IntentFilter filter = new IntentFilter(ACTION_NOTIFICATION_RECEIVED);
		filter.setPriority(priority);
		return filter;
	}

	/**
	 * Opens MainActivity and clears any screens above an existing instance. Because of the fixed
	 * guide_not_completed_tip id, a repeat reminder replaces the previous one, and
	 * cancelGuideNotification can remove it.
	 */
	public static void showGuideNotification() {
		Intent intent = new Intent(HztApp.appContext, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		PendingIntent pending = PendingIntent.getActivity(HztApp.appContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = createBaseBuilder(HztApp.appContext);
		// The later setDefaults(0) replaces DEFAULT_SOUND, so the reminder is posted without
		// default sound, vibration or lights.
		builder.setTicker(HztApp.appContext.getString(R.string.please_continue_guide_text))
				.setContentTitle(HztApp.appContext.getString(R.string.please_continue_guide_title))
				.setContentText(HztApp.appContext.getString(R.string.please_continue_guide_text)).setAutoCancel(true)
				.setContentIntent(pending).setDefaults(Notification.DEFAULT_SOUND).setDefaults(0) // not using ringtone
		;
		final Notification notification = builder.build();
		if (notification != null) {
			notificationManager.notify(R.id.guide_not_completed_tip, notification);
		}
	}

	public static void cancelGuideNotification() {
		notificationManager.cancel(R.id.guide_not_completed_tip);
		refreshBadge();
	}

	public static void cancelSaveNotification() {
		notificationManager.cancel(R.id.toast_save_job_titile);
		refreshBadge();
	}

	/**
	 * On SDK versions above 10, the launcher icon is scaled to 48 dp square and used as the large
	 * icon. If decoding or scaling yields no usable bitmap, the large icon is left unset; the
	 * small icon is always set.
	 */
	private static NotificationCompat.Builder createBaseBuilder(Context context) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		if (AppInfo.getSdkVersion() > 10) {
			final int px = ScreenUtils.dipToPx(context, 48);
			final Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
			if (icon != null && !icon.isRecycled()) {
				final Bitmap scaledIcon = ImageUtil.scaleToDrawable(icon, px, px).getBitmap();
				if (scaledIcon != null && !scaledIcon.isRecycled()) {
					builder.setLargeIcon(scaledIcon);
				}
			}
		}
		return builder.setSmallIcon(R.drawable.ic_notification);
	}

	/**
	 * Picks the key that matches the push type: chatId for 10, noteId for 1, topicId for 11 and
	 * userId for 2. Any other push, or one whose matching id is empty, gets an empty key and so a
	 * fresh random id that is never stored.
	 */
	public static int getNotificationId(PushNotification pushNotification) {
		String targetId = "";

		if (!TextUtils.isEmpty(pushNotification.chatId) && pushNotification.type == 10) {
			targetId = pushNotification.chatId;
		} else if (!TextUtils.isEmpty(pushNotification.noteId) && pushNotification.type == 1) {
			targetId = pushNotification.noteId;
		} else if (!TextUtils.isEmpty(pushNotification.topicId)
				&& pushNotification.type == 11) {
			targetId = pushNotification.topicId;
		} else if (!TextUtils.isEmpty(pushNotification.userId) && pushNotification.type == 2) {
			targetId = pushNotification.userId;
		}

		return getIdForKey(targetId);
	}

	/**
	 * Return a ID for notification and controlled by SharedPreference
	 */
	private static int getIdForKey(String key) {
		// A random id in 0 to 999999, returned as is when the key is empty.
		int newNotificationId = (int) (Math.random() * 1000000);
		// Ids are stored under the key plus the current account id. The same target therefore maps
		// to the same id until the preference is cleared; for example, key "42" for account "7" is
		// stored under "427".
		if (!TextUtils.isEmpty(key)) {
			final String accountId = AccountDao.getCurrentUserId();
			final String pushTargetID = notificationIdStore.getString(key + accountId, null);
			if (!TextUtils.isEmpty(pushTargetID)) {
				newNotificationId = Integer.parseInt(pushTargetID);
			} else {
				// save the new random notification id
				notificationIdStore.putStringSafe(key + accountId, newNotificationId + "");
			}
		}
		return newNotificationId;
	}

	/**
	 * Chooses the screen a push opens, checked in this order: picture book item (type 200), a note
	 * (any type with a noteId), user (type 2), chat (type 10), topic (type 11), then checkType 0
	 * to 2 for ActivityActivity. It returns null when nothing matches, when the note type is
	 * unsupported, when a read push has no local note, or when the chat is not stored locally.
	 */
	private static Intent createTargetIntent(PushNotification pushNotification) {
		Intent intent = null;
		if (!TextUtils.isEmpty(pushNotification.pictureBookItem)
				&& pushNotification.type == 200) {
			intent = new Intent(HztApp.appContext, ParentsClassRoomActivity.class);
			intent.putExtra("id", pushNotification.pictureBookItem);
			intent.putExtra(EXTRA_PUSH_NOTIFICATION_TYPE, 200);
		} else if (!TextUtils.isEmpty(pushNotification.noteId)) {
			Note note = NoteDao.getNote(pushNotification.noteId);
			// 过滤不支持显示的Note类型
			if (note != null && note.unsupportedType()) {
				return null;
			} else {
				// A push already read whose note is not stored locally is deleted, the badge is
				// refreshed, and no intent is built.
				if (note == null && pushNotification.isRead) {
					removeNotification(pushNotification);
					return null;
				} else {
					intent = new Intent(HztApp.appContext, NoteDetailsActivity.class);

					ActivityEntity activity = ActivityDao.getActivityById(pushNotification.activityId);
					if (activity != null) {
						// Activity type 1 sets pageNumberKey to 2 and type 3 sets it to 1; other
						// types, or no stored activity, leave it unset.
						if (activity.type == 1) {
							intent.putExtra(NoteDetailsActivity.pageNumberKey, 2);
						} else if (activity.type == 3) {
							intent.putExtra(NoteDetailsActivity.pageNumberKey, 1);
						}
					}

					intent.putExtra("activityid", pushNotification.activityId);
					intent.putExtra("com.torlaren.minhang.jia.noteid", pushNotification.noteId);
					intent.putExtra(EXTRA_PUSH_NOTIFICATION_TYPE, 1);
				}
			}
		} else if (!TextUtils.isEmpty(pushNotification.userId) && pushNotification.type == 2) {
			intent = new Intent(HztApp.appContext, UserProfileActivity.class);
			intent.putExtra("accept_flag", "accept");
			intent.putExtra("push_flag", "push");
			intent.putExtra("com.torlaren.minhang.jia.String", pushNotification.userId);
			intent.putExtra(EXTRA_PUSH_NOTIFICATION_TYPE, 2);
		} else if (!TextUtils.isEmpty(pushNotification.chatId) && pushNotification.type == 10) {
			Chat chat = ChatDao.getChatById(pushNotification.chatId);
			if (chat == null)
				return null;

			// single_flag is true when the stored chat has type 0.
			final boolean single = chat.type == 0;
			intent = new Intent(HztApp.appContext, ChatEntryActivity.class);
			intent.putExtra("com.torlaren.minhang.chat_entry_activity.chat_id", pushNotification.chatId);
			intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_flag", single);
			intent.putExtra(EXTRA_PUSH_NOTIFICATION_TYPE, 10);
		} else if (!TextUtils.isEmpty(pushNotification.topicId)
				&& pushNotification.type == 11) {
			intent = new Intent(HztApp.appContext, ForumTopicCommentsActivity.class);
			intent.putExtra("com.torlaren.minhang.jia.String", pushNotification.topicId);
			intent.putExtra(EXTRA_PUSH_NOTIFICATION_TYPE, 11);
		} else if (pushNotification.checkType != -1) {
			switch (pushNotification.checkType) {
			case 0:
			case 1:
			case 2:
				intent = new Intent(HztApp.appContext, ActivityActivity.class);
				break;
			}
		}
		// createPushIntent later replaces these flags with SINGLE_TOP, NEW_TASK and CLEAR_TOP,
		// which drops EXCLUDE_FROM_RECENTS.
		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		}
		return intent;
	}

	/**
	 * Deletes the stored record and refreshes the badge, without cancelling any notification that
	 * is showing.
	 */
	private static void removeNotification(PushNotification pushNotification) {
		PushNotificationDao.delete(pushNotification);
		refreshBadge();
	}
}
