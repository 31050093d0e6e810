/*
 * Runnable that calls the timeline activity's refreshNotes, so a refresh can be posted or
 * scheduled as a task.
 */
package com.torlaren.minhang.codes.ui.activity;

class TimelineRefreshRunnable implements Runnable {

    final UserTimelineActivity activity;

    TimelineRefreshRunnable(final UserTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshNotes();
    }
}
