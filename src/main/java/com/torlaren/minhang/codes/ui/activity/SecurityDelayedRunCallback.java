/*
 * Button callback that waits 100 ms on the main handler and then runs SecurityShowKeyboardRunnable
 * for the new password editor. The clicked button id is ignored.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;
import com.torlaren.minhang.codes.HztApp;

class SecurityDelayedRunCallback implements OnButtonClickListener {

    final SecurityActivity activity;

    SecurityDelayedRunCallback(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int v) {
        HztApp.mainHandler.postDelayed(new SecurityShowKeyboardRunnable(activity, activity.newPasswordEditor), 100);
    }
}
