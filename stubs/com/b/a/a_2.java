// Stand-in for the TalkingData analytics agent (TCAgent), which the app calls under its scrambled
// name com.b.a.a_2. The SDK cannot be had; this keeps the calls the app makes: init, page
// start/end, resume/pause and events. Events are written to the log.
package com.b.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class a_2 {
    /** TCAgent.LOG_ON: log each call. */
    public static boolean a = false;

    private static Context appContext;

    /** TCAgent.init(context). */
    public static void a(Context context) {
        appContext = context.getApplicationContext();
        record("init " + appContext.getPackageName());
    }

    /** TCAgent.setReportUncaughtExceptions(enabled): this stand-in reports nothing. */
    public static void a(boolean enabled) {
    }

    /** TCAgent.onResume(activity). */
    public static void a(Activity activity) {
        record("resume " + activity.getClass().getSimpleName());
    }

    /** TCAgent.onPause(activity). */
    public static void b(Activity activity) {
        record("pause " + activity.getClass().getSimpleName());
    }

    /** TCAgent.onPageStart(context, pageName). */
    public static void a(Context context, String page) {
        record("page_start " + page);
    }

    /** TCAgent.onPageEnd(context, pageName). */
    public static void b(Context context, String page) {
        record("page_end " + page);
    }

    /** TCAgent.onEvent(context, eventId, label). */
    public static void a(Context context, String eventId, String label) {
        record("event " + eventId + " " + label);
    }

    private static void record(String entry) {
        if (a) {
            Log.d("TCAgent", entry);
        }
    }
}
