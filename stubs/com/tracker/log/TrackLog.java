// Stand-in for com.tracker.log.TrackLog, a page-tracking SDK that is not served on a registry: record
// writes the tracked event to the log, which is all its caller needs (it reads nothing back).
package com.tracker.log;

import android.content.Context;
import android.util.Log;

public class TrackLog {

    public static void record(Context context, String event) {
        Log.d("TrackLog", (context == null ? "" : context.getClass().getSimpleName() + ": ") + event);
    }
}
