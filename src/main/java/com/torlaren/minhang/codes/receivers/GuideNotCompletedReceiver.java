/*
 * On the guide alarm, checks whether the parent and kid profiles are filled in, then either shows
 * the guide reminder or cancels the guide alarm.
 */
package com.torlaren.minhang.codes.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.cache.AlarmScheduler;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;

public class GuideNotCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        if (action.equals("com.torlaren.minhang.jia.action.guide_not_completed")) {
        	Profile profile = ProfileDao.getProfile();
    		Profile kidProfile = ProfileDao.getKidProfile();
    		if (profile != null && kidProfile != null) {
    			// Incomplete means no mobile number, or a kid with neither an icon nor a birthday
    			// after the epoch; if either profile is missing, nothing happens and the alarm is
    			// left alone.
    			if (profile.mobile == null || profile.mobile.length() <= 0
    					|| !((kidProfile.icon != null && kidProfile.icon.length() > 0)
    							|| (kidProfile.birthDay != null && kidProfile.birthDay.getTimeInMillis() > 0))) {
    				NotificationHelper.showGuideNotification();
    			} else {
    				AlarmScheduler.cancelGuideAlarm();
    			}
    		}
        	
        }
	}

}
