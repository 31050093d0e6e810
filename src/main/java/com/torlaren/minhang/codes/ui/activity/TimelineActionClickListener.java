package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class TimelineActionClickListener implements android.view.View.OnClickListener {

    final UserTimelineActivity activity;

    TimelineActionClickListener(final UserTimelineActivity activity) {
        this.activity = activity;
    }

    /**
     * Any click requests more notes. The clicked view is not inspected.
     */
    @Override
    public void onClick(View view) {
        activity.requestMoreNotes();
    }
}
