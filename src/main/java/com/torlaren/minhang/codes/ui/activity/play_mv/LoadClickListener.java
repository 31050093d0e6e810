/*
 * Click handler that calls toggleLike on the activity.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.view.View;

class LoadClickListener implements View.OnClickListener {
    final PlayUserMvActivity activity;

    LoadClickListener(PlayUserMvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleLike();
    }
}
