/*
 * Forwards a click on the second profile button to the activity's requestReject; the clicked view
 * is not inspected.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class ProfileButtonTwoListener implements View.OnClickListener {

    final UserProfileActivity activity;

    ProfileButtonTwoListener(final UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.requestReject();
    }
}
