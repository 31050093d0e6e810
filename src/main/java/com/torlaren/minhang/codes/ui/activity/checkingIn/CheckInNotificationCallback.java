/*
 * Handles check-in pushes while registered: reloads the displayed month when the push's check-in
 * time matches it, shows the alert in a dialog, then deletes stored notifications with the same
 * activityId.
 */
package com.torlaren.minhang.codes.ui.activity.checkingIn;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.database.dao.PushNotificationDao;
import com.torlaren.minhang.database.entity.PushNotification;
import com.torlaren.minhang.modules.NotificationManager.NotificationCallbackImpl;

/**
 * 监听PUSH服务推送过来的信息提醒
 * 
 */
class CheckInNotificationCallback extends NotificationCallbackImpl {
	final CheckingInAct activity;

	CheckInNotificationCallback(CheckingInAct activity) {
		this.activity = activity;
	}

	@Override
	public void onMessage(Object message) {
		handleNotification((PushNotification) message);
	}

	public void handleNotification(PushNotification notification) {
		boolean refreshView = 
				CalendarUtils.matchesDate(notification.checkInTimeInMillis,
				activity.year, activity.month, -1);

		if (refreshView) {
			// Delta 0 reloads the same month from cache and requests it again.
			activity.showMonth(activity.year, activity.month, 0);
		}

		ViewUtils.showDialogWithCode(activity.activity, "", notification.alert,
				R.string.title_know, null);
		PushNotificationDao.removeByActivityId(notification.activityId);
	}
}
