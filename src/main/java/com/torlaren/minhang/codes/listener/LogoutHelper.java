package com.torlaren.minhang.codes.listener;

import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.codes.request.LoginRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

/**
 * Creating an instance immediately shows the logout confirmation dialog; nothing else needs to be
 * called.
 */
public class LogoutHelper {
    BaseActivity activity;
    String extraValue;

    public LogoutHelper(BaseActivity activity2, String extraValue2) {
        this.activity = activity2;
        this.extraValue = extraValue2;
        ViewUtils.showDialogWithButtonRes(activity2, activity2.getString(2131100155), activity2.getString(2131100154), 2131100614, 2131100606, new LogoutConfirmListener(this));
    }

    /**
     * Shows a loading message, then starts the logout request on a thread the activity tracks.
     */
    final void performLogout() {
        this.activity.showLoading(this.activity.getString(2131100280));
        // Passes false, so this path never clears cached entities.
        this.activity.trackThread(TaskUtils.start(LoginRequest.forLogout(), new LogoutCallback(this, false)));
    }
}
