/*
 * Forwards a click on the first profile button to the activity's requestAccept; the clicked view
 * is not inspected.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class ProfileButtonOneListener implements View.OnClickListener {

    final UserProfileActivity activity;

    ProfileButtonOneListener(final UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.requestAccept();
    }
}
