/*
 * Handles two app broadcasts: a received push is shown and then routed by its numeric type to a
 * broadcast, an unread counter or an in-app message, while the alarm action starts the push
 * client. Whether a push was already shown is checked against the static lastNotification, which
 * every instance in the process shares.
 */
package com.torlaren.minhang.codes.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.torlaren.minhang.Tool.util.UnreadRefresher;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.push.PushHelper;
import com.torlaren.minhang.database.dao.DictionaryDao;
import com.torlaren.minhang.database.entity.PushNotification;
import com.torlaren.minhang.modules.NotificationManager.NKey;
import com.torlaren.minhang.modules.NotificationManager.NotificationManager;
import com.torlaren.minhang.modules.logger.LogUtils;

public class DefaultPushReceiver extends BroadcastReceiver {
	
	private static PushNotification lastNotification = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (NotificationHelper.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			// Returns early when the current ordered broadcast has been flagged to abort.
			if (getAbortBroadcast()) {
                return;
            }
			
			PushNotification pn = (PushNotification) intent.getSerializableExtra(NotificationHelper.EXTRA_PUSH_NOTIFICATION);
			if (pn != null) {
		        
		        // Only the last shown push is remembered: one arriving twice in a row is shown
		        // once, but A, B, A shows all three. The routing below still runs for a repeat.
		        if (!pn.equals(lastNotification)) {
		        	NotificationHelper.showPushNotification(pn);
		        	lastNotification = pn;
		        }
		        
		        // Types 0 and 2 with a topic send a broadcast; otherwise the unread activity count
		        // goes up by one, e.g. a stored 4 is saved and sent as 5.
		        if (pn.type == 0 || pn.type == 2) {
		        	if (pn.topicId != null && pn.topicId.length() > 0) {
		        		Intent targetIntent = new Intent("com.torlaren.from");
		        		HztApp.appContext.sendBroadcast(targetIntent);
		        	} else {
		        		int lastCount = DictionaryDao.getUnreadActivityCount();
		                DictionaryDao.setUnreadActivityCount(++lastCount);
		    			
		    			UnreadRefresher.sendActivitiesUnread(lastCount);
		        	}
		        } else if (pn.type == 10 ||
		        		pn.type == 9 ||
		        		pn.type == 3 ||
		        		pn.type == 11) {
		        	// Of the four types let into this branch, only 11 reaches the forum refresh;
		        	// 10, 9 and 3 go to the chat refresh.
		        	if (pn.type != 10 && pn.type != 9
		        			&& pn.type != 3) {
		        		Message msg = new Message();
		        		msg.what = 3;
		        		if (!TextUtils.isEmpty(pn.topicId)) {
		        			Bundle data = new Bundle();
		        			data.putString("topicId", pn.topicId);
		        			msg.setData(data);
		        		}
		        		NotificationManager.getInstance().sendMessage(NKey.NK_PUSH_REFRESH_FORUM, msg);
		        	} else {
		        		Message msg = new Message();
		        		msg.what = 2;
		        		if (!TextUtils.isEmpty(pn.chatId)) {
		        			Bundle data = new Bundle();
		        			data.putString("chatId", pn.chatId);
		        			msg.setData(data);
		        		}
		        		NotificationManager.getInstance().sendMessage(NKey.NK_PUSH_REFRESH_CHAT, msg);
		        	}
		        	
		        	// Every type in this group adds one to the talk unread count, whichever
		        	// refresh was sent.
		        	UnreadRefresher.sendTalkUnread(1);
		        } else if (pn.type == 200) {
		        	Intent targetIntent = new Intent("com.torlaren.picturebooks");
		        	HztApp.appContext.sendBroadcast(targetIntent);
		        } else if (pn.type == 30 || pn.type == 31) {
		        	// Check-in types pass the whole notification object as the message payload.
		        	NotificationManager.getInstance().sendMessage(NKey.NK_PUSH_CHECKIN, pn);
		        }
			}
		} else if (NotificationHelper.ACTION_NOTIFICATION_ALARM.equals(action)) {
			LogUtils.i("Prepare to start PushManager.");
			
			PushHelper.startPush();
		}
	}

}
