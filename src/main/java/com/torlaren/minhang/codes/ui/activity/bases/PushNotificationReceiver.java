/*
 * Hands new-notification broadcasts to the activity while it is resumed; when the activity reports
 * it handled one, the broadcast is aborted so later receivers of an ordered broadcast do not get
 * it.
 */
package com.torlaren.minhang.codes.ui.activity.bases;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.database.entity.PushNotification;
import com.torlaren.minhang.modules.logger.LogUtils;

class PushNotificationReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	PushNotificationReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		LogUtils.e("xyzonReceive: " + intent);
		String action = intent.getAction();
		// 新消息的处理交给activity
		if (NotificationHelper.ACTION_NOTIFICATION_RECEIVED.equals(action)
				&& !getAbortBroadcast() && activity.isActivityResumed()) {
			boolean hasAbort = false;
			PushNotification notify = (PushNotification) intent
					.getSerializableExtra(NotificationHelper.EXTRA_PUSH_NOTIFICATION);
			if (notify != null) {
				if (activity.handlePushNotification(notify)) {
					hasAbort = true;
				}
				if (hasAbort)
					abortBroadcast();
			}
		}
	}
}
