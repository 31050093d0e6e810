/*
 * On the guide-not-completed action, checks whether the user's profile and the kid profile still
 * lack required details. It either shows a reminder notification or cancels the reminder alarm. If
 * either profile is missing it does nothing, so the alarm stays scheduled.
 */
package com.torlaren.minhang.jia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.util.AlarmUtil;
import com.torlaren.minhang.jia.util.NotificationUtil;

/**
 * 引导信息完成恢复
 *
 */
public class GuideNotCompletedReceiver extends BroadcastReceiver {

    public static final String ACTION_GUIDE_NOT_COMPLETED = "com.torlaren.minhang.jia.action.guide_not_completed";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ACTION_GUIDE_NOT_COMPLETED)) {
            Profile currentProfile = ProfileDao.getCurrent();
            Profile kidProfile = ProfileDao.getKidProfile();
            if (currentProfile == null || kidProfile == null) {
                return;
            }
            // && binds tighter than ||, so the reminder shows when the mobile is empty, or when
            // the kid has both no icon and no positive birthday. For example, a set mobile, empty
            // icon and set birthday cancel the alarm.
            if (currentProfile.mobile == null || currentProfile.mobile.length() <= 0
                    || (kidProfile.icon == null || kidProfile.icon.length() <= 0)
                    && (kidProfile.birthDay == null || kidProfile.birthDay.getTimeInMillis() <= 0)) {
                NotificationUtil.showGuideNotCompletedNotification();
            } else {
                AlarmUtil.cancelGuideNotCompletedAlarm();
            }
        }
    }

}
