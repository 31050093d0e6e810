/*
 * Posts and cancels delayed Runnables on one Handler kept in AppGlobals, creating that Handler the
 * first time a task is posted.
 */
package com.torlaren.minhang.Tool.util;

import android.os.Handler;

import com.torlaren.minhang.Tool.AppGlobals;

public class UiHandler {
    public static void postDelayedTask(long delayMillis, Runnable run) {
        if(AppGlobals.handler == null) {
            // new Handler() binds to the Looper of whichever thread first calls postDelayedTask.
            AppGlobals.handler = new Handler();
        }
        AppGlobals.handler.postDelayed(run, delayMillis);
    }

    public static void removeTask(Runnable task) {
        // Removing a task before anything has been posted, or removing a null task, does nothing.
        if(AppGlobals.handler != null && task != null) {
            AppGlobals.handler.removeCallbacks(task);
        }
    }
}
