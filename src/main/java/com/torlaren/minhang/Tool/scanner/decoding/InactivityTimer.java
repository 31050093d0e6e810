/*
 * Keeps a single scheduled task that finishes the activity after 300 seconds. The constructor
 * starts the countdown. Each onActivity call cancels the pending task and schedules a new one.
 * shutdown cancels the task and stops the executor, after which onActivity schedules nothing.
 */
package com.torlaren.minhang.Tool.scanner.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Finishes the scanner screen after five minutes without a scan, so the camera is not left on.
 */
public final class InactivityTimer {

    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable);
                    // A daemon thread does not hold the JVM open while a countdown is pending.
                    thread.setDaemon(true);
                    return thread;
                }
            });
    private final Activity activity;
    private ScheduledFuture<?> inactivityFuture;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /** Restarts the countdown. */
    public synchronized void onActivity() {
        cancel();
        // Scheduling on a shut-down executor would throw RejectedExecutionException, so this check
        // makes onActivity do nothing after shutdown.
        if (!executor.isShutdown()) {
            inactivityFuture = executor.schedule(new Runnable() {
                @Override
                public void run() {
                    // This runs on the timer thread, not the UI thread.
                    activity.finish();
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    private synchronized void cancel() {
        if (inactivityFuture != null) {
            // true interrupts the task if finish() is already running.
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    public void shutdown() {
        cancel();
        executor.shutdown();
    }
}
