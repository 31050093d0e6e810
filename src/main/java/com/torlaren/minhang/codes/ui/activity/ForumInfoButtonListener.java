/*
 * Click handler that starts icon selection on the forum info screen, whichever view was clicked.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class ForumInfoButtonListener implements View.OnClickListener {

    final ForumInfoActivity activity;

    ForumInfoButtonListener(ForumInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.chooseIcon();
    }
}
