/*
 * Schedules and cancels two repeating broadcast alarms through AlarmManager: a push alarm
 * delivered to DefaultPushReceiver about every two hours, and a guide alarm delivered to
 * GuideNotCompletedReceiver about every twelve hours. Each start method first checks with
 * FLAG_NO_CREATE whether a matching PendingIntent exists and registers the alarm only when none
 * does. The AlarmManager is fetched lazily into a static field, so each public method calls
 * initAlarmManager before using it. Cancelling the guide alarm also removes the guide notification
 * through NotificationHelper.
 */
package com.torlaren.minhang.cache;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.receivers.DefaultPushReceiver;
import com.torlaren.minhang.codes.receivers.GuideNotCompletedReceiver;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.Calendar;

/**
 * Convenience class to handle the alarms
 */
public class AlarmScheduler {

    /**
     * Holds the system service; it stays null until initAlarmManager runs.
     */
    private static AlarmManager alarmManager;

    private static void initAlarmManager() {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) HztApp.appContext.getSystemService(Context.ALARM_SERVICE);
        }
    }

    /**
     * With FLAG_NO_CREATE, getBroadcast returns null instead of creating a PendingIntent. So this
     * is true when no broadcast PendingIntent with request code 0 and a matching intent is live.
     */
    private static boolean isAlarmNotSet(Intent intent) {
        return null == PendingIntent.getBroadcast(HztApp.appContext, 0, intent, PendingIntent.FLAG_NO_CREATE);
    }

    // Push-start section
    private static Intent createPushIntent() {
        // The start and cancel methods must build this same intent so their PendingIntents match.
        Intent serviceIntent = new Intent(HztApp.appContext, DefaultPushReceiver.class);
        serviceIntent.setAction(NotificationHelper.ACTION_NOTIFICATION_ALARM);
        return serviceIntent;
    }

    public static void startPushAlarm() {
        initAlarmManager();
        final Intent intent = createPushIntent();
        if (isAlarmNotSet(intent)) {
            final PendingIntent pendingServiceIntent = PendingIntent.getBroadcast(HztApp.appContext, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            LogUtils.d("Setting Push-Service-alarm");
            // The first trigger is set 7200000 ms (two hours) in the past, so the alarm is due at
            // once and then repeats about every two hours. Inexact timing lets the system batch it
            // with other alarms.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() - 7200000L,
                    7200000L, pendingServiceIntent);
        } else {
            LogUtils.d("Push-Service-alarm is already set.");
            // When the alarm is already set, the push receiver is triggered right away with a
            // direct broadcast.
            HztApp.appContext.sendBroadcast(intent);
        }
    }

    public static void cancelPushAlarm() {
        initAlarmManager();
        LogUtils.d("Canceling Push-Service-alarm");
        final PendingIntent pendingServiceIntent = PendingIntent.getBroadcast(HztApp.appContext, 0, createPushIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancelling the PendingIntent itself makes later FLAG_NO_CREATE checks return null, so
        // the next start call schedules the alarm again. The AlarmManager entry is removed as
        // well.
        pendingServiceIntent.cancel();
        alarmManager.cancel(pendingServiceIntent);
    }

    // guide section
    private static Intent createGuideIntent() {
        final Intent intent = new Intent(HztApp.appContext, GuideNotCompletedReceiver.class);
        intent.setAction("com.torlaren.minhang.jia.action.guide_not_completed");
        return intent;
    }

    public static void startGuideAlarm() {
        initAlarmManager();
        final Intent intent = createGuideIntent();
        if (isAlarmNotSet(intent)) {
            final PendingIntent pendingServiceIntent = PendingIntent.getBroadcast(HztApp.appContext, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            LogUtils.d("Setting Guide-not-completed-alarm");
            // The first trigger is 9:00:00 local time today, with milliseconds left as they are.
            // If that time has already passed today, AlarmManager fires it at once; it then
            // repeats about every twelve hours.
            final Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 9);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                    AlarmManager.INTERVAL_HALF_DAY, pendingServiceIntent);
        } else {
            // Unlike the push alarm, nothing is broadcast right away here.
            LogUtils.d("Guide-not-completed-alarm is already set.");
        }
    }

    public static void cancelGuideAlarm() {
        initAlarmManager();
        LogUtils.d("Canceling Guide-not-completed-alarm");
        final PendingIntent pendingServiceIntent = PendingIntent.getBroadcast(HztApp.appContext, 0, createGuideIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT);
        pendingServiceIntent.cancel();
        alarmManager.cancel(pendingServiceIntent);
        // also cancel the guide notification
        NotificationHelper.cancelGuideNotification();
    }
}
