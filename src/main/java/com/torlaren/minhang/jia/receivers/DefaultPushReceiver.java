/*
 * Handles two broadcast actions. For a received push it shows a notification unless the push
 * equals the previous one, then sends one or two refresh broadcasts chosen by the push type. For
 * the alarm action it starts the push manager.
 */
package com.torlaren.minhang.jia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.entity.PushNotification;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.NotificationUtil;
import com.torlaren.minhang.jia.util.push.AbstractPushManager;

public class DefaultPushReceiver extends BroadcastReceiver {

	/**
	 * Last push handed to onBackgroundNotification. It is compared with equals, so the same push
	 * delivered again is not shown a second time. The field is static, so the check holds across
	 * receiver instances.
	 */
	private static PushNotification lastPush;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (NotificationUtil.INTENT_ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			// Nothing is handled once the broadcast has been marked aborted.
			if (!getAbortBroadcast()) {
				PushNotification push = (PushNotification) intent
						.getSerializableExtra(NotificationUtil.EXTRA_ACTION_NOTIFICATION_RECEIVED);
				//如果push不为空并且不等于上一条消息则显示消息提醒
				if (push != null && !push.equals(lastPush)) {
					NotificationUtil.onBackgroundNotification(push);
					lastPush = push;
				}
				//刷新通知
				if (push != null && (push.type == 0||push.type==2)) {
					/*带topicId的消息发到from广播，否则发到notice广播*/
					if(push.topicId != null && push.topicId.length() > 0){
						Intent noticeIntents = new Intent("com.torlaren.from");
						HztApp.context.sendBroadcast(noticeIntents);
					}else{
						Intent noticeIntent = new Intent("com.torlaren.notice");
						HztApp.context.sendBroadcast(noticeIntent);
					}
				} else if (push != null && (push.type ==10||push.type ==9||push.type ==3||push.type ==11)) {
					//刷新通知
					if(push.type ==10||push.type ==9||push.type ==3){
						Intent noticeIntent = new Intent("com.torlaren.chat");
						HztApp.context.sendBroadcast(noticeIntent);
					}else{
						Intent noticeIntent = new Intent("com.torlaren.from");
						HztApp.context.sendBroadcast(noticeIntent);
					}
					Intent talkIntent = new Intent("com.torlaren.talk");
					HztApp.context.sendBroadcast(talkIntent);
				} else if(push != null && push.type ==200){
					/*绘本有变化或有新绘本*/
					Intent noticeIntent = new Intent("com.torlaren.picturebooks");
					HztApp.context.sendBroadcast(noticeIntent);
				}
			}
		} else if (NotificationUtil.INTENT_ACTION_NOTIFICATION_ALARM.equals(action)) {
			LogUtils.i("Prepare to start PushManager.");
			// The alarm action needs no push extra; it only restarts the push manager.
			AbstractPushManager.start();
		}
	};
	
}
