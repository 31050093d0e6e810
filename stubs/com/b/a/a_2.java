// Stand-in for the TalkingData analytics agent (TCAgent), which the app calls under its scrambled
// name com.b.a.a_2. The SDK cannot be had; this keeps the calls the app makes: init, page
// start/end, resume/pause and events. Events are kept in memory and written to the log.
package com.b.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    /** TCAgent.LOG_ON: log each call. */
    public static boolean a = false;

    private static Context appContext;
    /** Whether uncaught exceptions would be reported; this stand-in keeps the setting only. */
    static boolean reportUncaught;
    /** Every call, oldest first, as the agent would queue them for upload. */
    static final List<String> events = new ArrayList<String>();

    /** TCAgent.init(context). */
    public static void a(Context context) {
        appContext = context.getApplicationContext();
        record("init " + appContext.getPackageName());
    }

    /** TCAgent.setReportUncaughtExceptions(enabled). */
    public static void a(boolean enabled) {
        reportUncaught = enabled;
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

    private static synchronized void record(String entry) {
        events.add(entry);
        if (a) {
            Log.d("TCAgent", entry);
        }
    }
}
