/*
 * Click handler for one entry of a filter popup: it applies type filter 3 on the owning
 * ActivityActivity and then closes the popup.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class ActivityDialogClickListener implements View.OnClickListener {

    final ActivityActivity activity;

    ActivityDialogClickListener(ActivityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.filterByType(3);
        activity.filterPopup.dismiss();
    }
}
