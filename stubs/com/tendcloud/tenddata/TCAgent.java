// Stand-in for the TalkingData analytics agent (com.tendcloud.tenddata.TCAgent). The SDK cannot be had;
// this keeps the calls the app makes: init, page start/end, resume/pause and events. Events are written
// to the log.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TCAgent {
    /** Log each call. */
    public static boolean LOG_ON = false;

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        record("init " + appContext.getPackageName());
    }

    /** This stand-in reports nothing. */
    public static void setReportUncaughtExceptions(boolean enabled) {
    }

    public static void onResume(Activity activity) {
        record("resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        record("pause " + activity.getClass().getSimpleName());
    }

    public static void onPageStart(Context context, String page) {
        record("page_start " + page);
    }

    public static void onPageEnd(Context context, String page) {
        record("page_end " + page);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event " + eventId + " " + label);
    }

    private static void record(String entry) {
        if (LOG_ON) {
            Log.d("TCAgent", entry);
        }
    }
}
