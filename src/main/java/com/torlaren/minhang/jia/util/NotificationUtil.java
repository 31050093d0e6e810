/*
 * Builds and posts the app's status-bar notifications, and turns incoming push records into them.
 * onBackgroundNotification handles a push in one of two ways. A type 100 push only refreshes the
 * profile. Any other push is stored and posted under a random id, and tapping it opens
 * RootActivity with a target Intent that getNotificationIntent picks from the push's fields. All
 * posting and cancelling goes through one shared NotificationManager, and most notifications are
 * built by getNotificationBuilderWithIcon. The static gLastPushTimestamp spaces out push sounds
 * across calls, while fixed-id helpers post or cancel the note-sharing, audio, unfinished-guide
 * and low-storage entries.
 */
package com.torlaren.minhang.jia.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.ChatDao;
import com.torlaren.minhang.jia.dao.DictionaryDao;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.dao.PushDao;
import com.torlaren.minhang.jia.entity.Chat;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.entity.PushNotification;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ProfileProtocol;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.RootActivity;
import com.torlaren.minhang.jia.ui.activity.ActivityActivity;
import com.torlaren.minhang.jia.ui.activity.ChatEntryActivity;
import com.torlaren.minhang.jia.ui.activity.FamilyGameActivity;
import com.torlaren.minhang.jia.ui.activity.FamilyReadActivity;
import com.torlaren.minhang.jia.ui.activity.FamilyReadingPlayerActivity;
import com.torlaren.minhang.jia.ui.activity.ForumTopicCommentsActivity;
import com.torlaren.minhang.jia.ui.activity.MedalGridActivity;
import com.torlaren.minhang.jia.ui.activity.NoteDetailsActivity;
import com.torlaren.minhang.jia.ui.activity.StorageCleanerDialogActivity;
import com.torlaren.minhang.jia.ui.activity.UserProfileActivity;
import com.torlaren.minhang.jia.ui.activity.tabfragment.MainActivity;

public class NotificationUtil {
	
	/**
	 * Step codes for onNotifySharingNote; STEP_NOTIFY_SHARING_NETWORK_FAILURE (5) has no case
	 * there, so that method returns without posting.
	 */
	public static final int STEP_NOTIFY_SHARING_START = 1;
	public static final int STEP_NOTIFY_SHARING_SUCCESS = 2;
	public static final int STEP_NOTIFY_SHARING_FAILURE = 3;
	public static final int STEP_NOTIFY_SHARING_PAUSED = 4;
	public static final int STEP_NOTIFY_SHARING_NETWORK_FAILURE = 5;
	
	private static final int NOTIFY_ICON_ID = R.drawable.ic_notify;
	/**
	 * Fixed id cancelled by clearNotification and cancelAll; pushes posted by
	 * onBackgroundNotification use random ids from getNotificationId instead.
	 */
	private static final int NOTIFICATION_ID = R.id.push_notification;
	
	/**
	 * Every sharing step posts under this one id, so each step replaces the previous entry;
	 * AUDIO_NOTIFIER_ID is the id that cancelAudioNotifier clears.
	 */
	public static final int NOTIFY_SHARING_NOTES = R.id.noti_sharing_notes;
    public static final int AUDIO_NOTIFIER_ID = R.id.noti_audio_player;
	
	/**
	 * These strings and the manager are read from HztApp.context during class initialisation, so
	 * that context must already be set when this class is first used.
	 */
	private static final String TICKER_FORMAT = HztApp.context.getString(R.string.push_notification_ticker_format);
	private static final String TICKERS_FORMAT = HztApp.context.getString(R.string.push_notification_tickers_format);
	private static final String NOTIFI_TITLE = HztApp.context.getString(R.string.push_new_notification_title);
	private static final NotificationManager mNotiMgr = (NotificationManager)HztApp.context.getSystemService(Context.NOTIFICATION_SERVICE);
	
	private static final String UNKNOWN_MSG_TYPE = HztApp.context.getString(R.string.push_unknown_type);
	private static final String UNKNOWN_MSG_TITLE = HztApp.context.getString(R.string.push_unknown_notification_title);
	
	/**
	 * 最低推送声音间隔
	 */
	private static final long MIN_PUSH_SOUND_INTERVAL = 5 * 1000;
	
	/**
     * 上次推送的时间戳
     */
    private static long gLastPushTimestamp = 0L;
	
    
	/**
	 * Maps the step to a ticker string and posts it under NOTIFY_SHARING_NOTES; any step without a
	 * case returns before anything is posted.
	 */
	public static void onNotifySharingNote(int step) {
		int tickerId;
		switch (step) {
		case STEP_NOTIFY_SHARING_START: {
			tickerId = R.string.uploading_moment;
			break;
		}
		case STEP_NOTIFY_SHARING_FAILURE: {
			tickerId = R.string.uploading_moment_fail;
			break;
		}
		case STEP_NOTIFY_SHARING_SUCCESS: {
			tickerId = R.string.uploading_moment_success;
			break;
		}
		case STEP_NOTIFY_SHARING_PAUSED: {
			tickerId = R.string.uploading_moment_pause;
			break;
		}
		default: {
			return;
		}
		}
		String ticker = HztApp.context.getResources().getString(tickerId);
		Notification notify = new Notification(R.drawable.ic_notify, ticker, System.currentTimeMillis());
		// Only the start step is ongoing and non-clearable; every later step first cancels it, so
		// the new entry replaces it.
		if (step == STEP_NOTIFY_SHARING_START) {
			notify.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		} else {
			mNotiMgr.cancel(NOTIFY_SHARING_NOTES);
		}
		// The content PendingIntent wraps an Intent with no component or action, and it reuses
		// request code 0 on every call.
		Intent notificationIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(HztApp.context, 0, notificationIntent, 0);
		notify.setLatestEventInfo(HztApp.context, HztApp.context.getString(R.string.app_name), ticker, contentIntent);
		mNotiMgr.notify(NOTIFY_SHARING_NOTES, notify);
		// For every step except start, the entry is cancelled right after it is posted, so only
		// the ongoing start entry remains in the shade.
		if (step != STEP_NOTIFY_SHARING_START) {
			mNotiMgr.cancel(NOTIFY_SHARING_NOTES);
		}
	}
    /**
     * 收到服务器推送的Notification 
     */
    public static void onBackgroundNotification(final PushNotification notification) {
    	Log.e("qxf","notification  onBackgroundNotification");
    	
    	// A null push is ignored.
    	if (notification != null) {
			// Type 100 posts nothing; it runs a profile fetch whose completion callback is empty.
			if (notification.type == 100) {
				// Tag更新
				LogUtils.d("Tag upgraded.");
				TaskUtil.executeProtocol(ProfileProtocol.getFetchProtocol(),
						new TaskUtil.ProtocolCompletion() {
							@Override
							public void onComplete(int errorCode, HztException e) {
							}
						});
			} else {
				String ticker = notification.alert;
				// The id is also the PendingIntent request code, so with FLAG_UPDATE_CURRENT each
				// push keeps its own extras; two pushes that draw the same id replace each other.
				int id = getNotificationId();
				PendingIntent pendingIntent = PendingIntent.getActivity(HztApp.context, id, getContentIntent(notification),
						PendingIntent.FLAG_UPDATE_CURRENT);
				long curTimeStamp = System.currentTimeMillis();
				
				NotificationCompat.Builder builder = getNotificationBuilderWithIcon(HztApp.context);
				// Sound plays only if more than 5000 ms have passed since the last sounded push
				// and the user setting allows it. Example: pushes at T, T+3000 and T+6000 ms sound
				// at T and at T+6000 (6000 > 5000), while the push at T+3000 only flashes the
				// lights.
				if (curTimeStamp - gLastPushTimestamp > MIN_PUSH_SOUND_INTERVAL && DictionaryDao.getNotifySoundEnabled()) {
				    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
				    gLastPushTimestamp = curTimeStamp;
				} else {
	                builder.setDefaults(Notification.DEFAULT_LIGHTS);
	            }
				// The push record is stored through PushDao before the notification is built and
				// posted.
				PushDao.insert(notification);
				PushDao.countUnread();
				// The push's alert text is the content text, and the title is always NOTIFI_TITLE.
				Notification notification_Push = builder.setContentText(ticker)
				    .setOngoing(false)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(NOTIFI_TITLE)
                    .setContentText(ticker)
                    .build();
				
				if (notification_Push != null) {
					Log.e("qxf","notification  onBackgroundNotification");
					mNotiMgr.notify(id, notification_Push);
				}
			}
		}
    }
    
	/**
	 * Puts the target Intent from getNotificationIntent inside an Intent for RootActivity, along
	 * with a true notify extra, so every tap starts RootActivity. The wrapped target is null when
	 * no branch in getNotificationIntent matched.
	 */
	private static Intent getContentIntent(PushNotification ntf) { 
		Intent intent = getNotificationIntent(ntf);
		Intent newIntent = new Intent(HztApp.context, RootActivity.class);
		newIntent.putExtra("com.torlaren.minhang.jia.activity", intent);
		newIntent.putExtra("com.torlaren.minhang.jia.notify", true);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		return newIntent;
	}
	
    public static void clearNotification(int type) {
		mNotiMgr.cancel(NOTIFICATION_ID);
	}
    /**
   * 删除消息通知
   * 
   * @param notifyId 通知ID
   */
    public static void cancel(int notifyId) {
    	mNotiMgr.cancel(notifyId);
  }
    public static void cancelAll() {
        // Goes through clearNotification, so only the NOTIFICATION_ID entry is removed; random-id
        // push, sharing, audio, guide and storage entries stay.
        clearNotification(0);
    }
    
    /**
     * Value put under TAB_NAME when a type 200 push opens MainActivity.
     */
    public static final int TAB_DISCOVER_ID = 2;
    public static final String TAB_NAME = "tab_name";
    
	public static void getPush() {
		HztApp.startPushAlarm();
	}
	
	/**
	 * Each action and extra name gets the package name from SystemUtil as a prefix, and these
	 * names are computed when the class loads.
	 */
	public static final String INTENT_ACTION_NOTIFICATION_RECEIVED = SystemUtil.getPackageName()+".util.NotificationUtil.INTENT_ACTION_NOTIFICATION_RECEIVED";
    public static final String INTENT_ACTION_NOTIFICATION_ALARM = SystemUtil.getPackageName()+".util.NotificationUtil.INTENT_ACTION_NOTIFICATION_ALARM";
    public static final String EXTRA_ACTION_NOTIFICATION_RECEIVED = SystemUtil.getPackageName()+".extra.push_notification";
    /**
     * Priority read from resources, meant to be passed to getIntentFilter.
     */
    public static final int RECEIVER_PRIORITY_UI = HztApp.context.getResources().getInteger(R.integer.push_receiver_priority_ui);
    
	public static void sendBroadcast(PushNotification notification) {
	    if (notification != null) {
	        Intent intent = new Intent(INTENT_ACTION_NOTIFICATION_RECEIVED);
	        Log.e("qxf",INTENT_ACTION_NOTIFICATION_RECEIVED);
	        intent.putExtra(EXTRA_ACTION_NOTIFICATION_RECEIVED, notification);
	        // This is an ordered broadcast, so receivers registered with getIntentFilter run in
	        // priority order, and a higher-priority receiver can abort it before lower ones see
	        // it; no receiver permission is required.
	        HztApp.context.sendOrderedBroadcast(intent, null);
	    }
    }
    
    public static IntentFilter getIntentFilter(int priority) {
        IntentFilter intentFilter = new IntentFilter(INTENT_ACTION_NOTIFICATION_RECEIVED);
        // A higher value receives the ordered broadcast from sendBroadcast earlier.
        intentFilter.setPriority(priority);
        return intentFilter;
    }
    /**
     * 获取音乐播放器提醒
     */
    public static Notification getAudioNotifier(Context ctx, String audioName) {
        // Builds the notification and returns it without posting it. setOngoing(true) keeps the
        // user from swiping it away.
        String ticker = ctx.getString(R.string.family_reading_notification_text_format, audioName);
        Intent sIntent = new Intent(ctx, FamilyReadingPlayerActivity.class);
        sIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls share one PendingIntent for
        // the player.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, sIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        NotificationCompat.Builder builder = getNotificationBuilderWithIcon(ctx);
        Notification notifier = builder.setTicker(ticker).setContentTitle(audioName).setContentText(ticker).setOngoing(true).setContentIntent(pendingIntent).build();
        return notifier;
    }
    
    /**
     * 取消音频播放提醒
     */
    public static void cancelAudioNotifier() {
        mNotiMgr.cancel(AUDIO_NOTIFIER_ID);
    }
    
    public static void updateAudioNotifier(String audioName) {
        
    }
    
    /**
     * Opens MainActivity with the guide extra set, posted under a fixed id, so repeated calls
     * replace the entry rather than stack.
     */
    public static void showGuideNotCompletedNotification() {
        Intent intent = new Intent(HztApp.context, MainActivity.class);
        intent.putExtra("com.torlaren.minhang.home.extra_guide", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        PendingIntent pIntent = PendingIntent.getActivity(HztApp.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        NotificationCompat.Builder builder = getNotificationBuilderWithIcon(HztApp.context);
        builder.setTicker(HztApp.context.getString(R.string.notification_guide_not_completed_content))
        .setContentTitle(HztApp.context.getString(R.string.notification_guide_not_completed_title))
        .setContentText(HztApp.context.getString(R.string.notification_guide_not_completed_content))
        .setAutoCancel(true)
        .setContentIntent(pIntent)
        .setDefaults(Notification.DEFAULT_SOUND)
        .setDefaults(0);
        
        Notification notification = builder.build();
        if (notification != null) {
            mNotiMgr.notify(R.id.noti_guide_not_completed, notification);
        }
    }
    
    public static void cancelGuideNotification() {
        mNotiMgr.cancel(R.id.noti_guide_not_completed);
    }
    
    public static void showStorageRunningLowNotification() {
        // A missing timestamp defaults to 0, which counts as never cleaned.
        long latestCleaningTime = HztApp.preferences.getLong("com.torlaren.minhangdev.cache_clean_manual_time", 0);
        String ticker;
        Intent intent = new Intent();
        // 48 * 60 * 60 * 1000 = 172,800,000 ms (48 hours, fits in an int). If the last manual
        // clean is older than that, a tap opens StorageCleanerDialogActivity. Otherwise the Intent
        // stays empty and only the still-nearly-full message is shown.
        if (System.currentTimeMillis() - latestCleaningTime > 48 * 60 * 60 * 1000) {
            intent.setClass(HztApp.context, StorageCleanerDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ticker = HztApp.context.getString(R.string.storage_nearly_full_desc);
        } else {
            ticker = HztApp.context.getString(R.string.storage_cleaned_still_nealy_full);
        }
        
        // Posted under a fixed id, so repeated low-storage alerts replace one entry.
        PendingIntent pIntent = PendingIntent.getActivity(HztApp.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = getNotificationBuilderWithIcon(HztApp.context);
        builder.setTicker(ticker)
        .setContentTitle(HztApp.context.getString(R.string.storage_nearly_full_title))
        .setContentText(ticker)
        .setAutoCancel(true)
        .setContentIntent(pIntent)
        .setDefaults(0);
        
        Notification notification = builder.build();
        if (notification != null) {
            mNotiMgr.notify(R.id.noti_storage_running_low, notification);
        }
    }

    public static void cancelStorageRunningLowNotification() {
        mNotiMgr.cancel(R.id.noti_storage_running_low);
    }
    
    /**
     * Sets the small icon on every builder it returns. The large icon is added only above API
     * level 10, from the launcher bitmap resized to the pixel size of 48 dp given by
     * ViewUtils.dipToPx.
     */
    private static NotificationCompat.Builder getNotificationBuilderWithIcon(Context ctx) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        if (SystemUtil.getAPILevel() > 10) {
            Bitmap picture = null;
            int size = ViewUtils.dipToPx(ctx, 48f);
            picture = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher);
            // A bitmap that is null or recycled after decoding or resizing is skipped, and the
            // notification then has only the small icon.
            if (picture != null && !picture.isRecycled()) {
                picture = ImageUtil.resizeImage(picture, size, size).getBitmap();
                if (picture != null && !picture.isRecycled()) {
                    builder.setLargeIcon(picture);
                }
            }
        }
        return builder.setSmallIcon(NOTIFY_ICON_ID);
    }
    public static int getNotificationId() {//返回一个100万以内的随机数用来生成notification的ID
        // Math.random() lies in [0, 1), so the result ranges from 0 to 999,999.
        return (int) (Math.random() * 1E06);
    }
    /**
     * Tests the push fields in a fixed order, and the first non-empty one picks the target: type
     * 200, noteId, userId, chatId, topicId, medal, model, checkType. Returns null when nothing
     * matches or the chosen branch finds no target.
     */
    private static Intent getNotificationIntent(PushNotification push) {
        Intent intent = null;
        if (push.type == 200) {//需要打开提醒详情页
            intent = new Intent(HztApp.context, MainActivity.class);
            intent.putExtra(TAB_NAME, NotificationUtil.TAB_DISCOVER_ID);
        } else if (push.noteId != null && push.noteId.length() > 0) {// 需要打开通知详情页
            // Null comes back if a locally found note has an unsupported type, or if the note is
            // missing and the push is already read, in which case the push record is deleted. A
            // missing unread note or a supported note opens NoteDetailsActivity.
            final Note note = NoteDao.getNoteByID(push.noteId);
            if (note == null || !note.unsupportedType()) {// 不支持的消息类型直接屏蔽
                if (note == null && push.isRead) {// 已经删除且已读的通知，删除推送记录
                    deletePush(push);
                } else {
                    intent = new Intent(HztApp.context, NoteDetailsActivity.class);
                    intent.putExtra("com.torlaren.minhang.jia.noteid", push.noteId);
                }
            }
        } else if (push.userId != null && push.userId.length() > 0) {// 需要打开用户详情页
            intent = new Intent(HztApp.context, UserProfileActivity.class);
            intent.putExtra("accept_flag", "accept");
            intent.putExtra("push_flag", "push");
            intent.putExtra("com.torlaren.minhang.jia.String", push.userId);
    
        } else if (push.chatId != null && push.chatId.length() > 0) {
            Chat chat = ChatDao.getChatByID(push.chatId);
            // A chat not found through ChatDao yields null; chat type 0 is passed as single_flag
            // true.
            if (chat == null) {
                return intent;
            }
            boolean singleFlag = false;
            if (chat.type == 0) {
                singleFlag = true;
            }
            intent = new Intent(HztApp.context, ChatEntryActivity.class);
            intent.putExtra("com.torlaren.minhang.chat_entry_activity.chat_id", push.chatId);
            intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_flag", singleFlag);
        } else if (push.topicId != null && push.topicId.length() > 0) {// 需要打开帖子详情页
            intent = new Intent(HztApp.context, ForumTopicCommentsActivity.class);
            intent.putExtra("com.torlaren.minhang.jia.String", push.topicId);
        } else if(push.medal != null&& push.medal.length()>0) {//需要打开勋章列表页面
              // A medal push without a tg value builds no Intent and returns null.
              if(push.tg!=null&&push.tg.length()>0) {
                  intent = new Intent(HztApp.context, MedalGridActivity.class);
                  intent.putExtra("com.torlaren.minhang.jia.Type", 4);
                  intent.putExtra("com.torlaren.minhang.jia.medal_grid.student_id", push.tg);
              }
            // 需要打开家庭阅读相关页面 
        }else if(push.model != null && push.model.length() > 0) {
            // Only the model values article and game map to activities; any other value returns
            // null.
            if(push.model.equals("article")) {
                intent = new Intent(HztApp.context,FamilyReadActivity.class);
            }else if(push.model.equals("game")) {
                intent = new Intent(HztApp.context,FamilyGameActivity.class);
            }
        } else if(push.checkType != -1){//需要打开活动相关页面
            // checkType -1 skips this branch; only 0, 1 and 2 open ActivityActivity, and any other
            // value returns null.
            switch(push.checkType) {
            case 0:
            case 1:
            case 2:
                intent = new Intent(HztApp.context,ActivityActivity.class);
                break;
            }
        } else if (push.type == 200) {//需要打开提醒详情页
            intent = new Intent(HztApp.context, MainActivity.class);
            intent.putExtra(TAB_NAME, NotificationUtil.TAB_DISCOVER_ID);
        }
        // Flags are set only on a built Intent; a null result still reaches getContentIntent.
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        return intent;
    }
        
    private static void deletePush(PushNotification push) {
        PushDao.delete(push);
    }
    
}
