/*
 * Calls the activity's onVisibilityChanged with true on every click, whatever the current state.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
    final PublishInfoActivity activity;

    ExpandClickListener(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onVisibilityChanged(true);
    }
}
