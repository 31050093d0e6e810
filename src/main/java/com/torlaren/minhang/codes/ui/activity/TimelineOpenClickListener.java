/*
 * Opens the user timeline for the profile's user, marked as started from a profile and carrying
 * the user id, with cameraTitle as its title.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.view.View;

class TimelineOpenClickListener implements View.OnClickListener {

    final UserProfileActivity activity;

    TimelineOpenClickListener(final UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, UserTimelineActivity.class);
        intent.putExtra("userprofile_timeline", true);
        intent.putExtra("com.torlaren.minhang.jia.String", activity.userId);
        activity.startActivityWithTitle(intent, activity.cameraTitle);
    }
}
