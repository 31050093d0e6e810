/*
 * Sends a connection request to the profile user once and records the id in friendIds, so later
 * taps do nothing. A null friendIds also makes the tap do nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class FollowClickListener implements View.OnClickListener {

    final UserProfileActivity activity;

    FollowClickListener(final UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(activity.friendIds != null && !activity.friendIds.contains(activity.userId)){
			activity.sendConnectionRequest(activity.userId, activity.requestCode);
			activity.friendIds.add(activity.userId);
		}
    }
}
