// Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent). The SDK cannot be had;
// this keeps the calls the app makes: resume/pause, page start/end, events, error reports and online
// config. Calls are written to the log. Online config has no server to come from: a key reads as ""
// (the SDK's answer for an unknown key).
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    /** Whether activity durations are tracked automatically (openActivityDurationTrack). */
    static boolean activityDurationTrack = true;

    public static void openActivityDurationTrack(boolean enabled) {
        activityDurationTrack = enabled;
    }

    public static void onResume(Context context) {
        if (activityDurationTrack) {
            record("resume " + context.getClass().getSimpleName());
        }
    }

    public static void onPause(Context context) {
        if (activityDurationTrack) {
            record("pause " + context.getClass().getSimpleName());
        }
    }

    public static void onPageStart(String page) {
        record("page_start " + page);
    }

    public static void onPageEnd(String page) {
        record("page_end " + page);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event " + eventId + " " + label);
    }

    public static void reportError(Context context, String error) {
        record("error " + error);
    }

    /** There is no server, so nothing changes. */
    public static void updateOnlineConfig(Context context) {
        record("update_online_config");
    }

    public static String getConfigParams(Context context, String key) {
        return "";
    }

    private static void record(String entry) {
        Log.d("MobclickAgent", entry);
    }
}
