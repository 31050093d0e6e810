/*
 * Calls onVisibilityChanged(true) only while inputState is 0; in any other state a click does
 * nothing.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.view.View;

class ModeSwitchClickListener implements View.OnClickListener {
    final PublishInfoActivity activity;

    ModeSwitchClickListener(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.inputState == 0) {
            activity.onVisibilityChanged(true);
        }
    }
}
