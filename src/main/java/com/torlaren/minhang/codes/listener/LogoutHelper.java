/*
 * Asks the user to confirm signing out as soon as it is constructed. The confirm listener calls
 * performLogout, which shows progress and starts the logout request with LogoutCallback.
 */
package com.torlaren.minhang.codes.listener;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.codes.request.LoginRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

public class LogoutHelper {
    BaseActivity activity;
    String extraValue;

    public LogoutHelper(BaseActivity activity, String extraValue) {
        this.activity = activity;
        this.extraValue = extraValue;
        ViewUtils.showDialogWithButtonRes(activity, activity.getString(R.string.menu_alert_sign_out_title), activity.getString(R.string.menu_alert_sign_out_content), R.string.app_ok, R.string.app_cancel, new LogoutConfirmListener(this));
    }

    final void performLogout() {
        this.activity.showLoading(this.activity.getString(R.string.processing_sign_out));
        // Passing false makes LogoutCallback skip clearing cached entities on success.
        this.activity.trackThread(TaskUtils.start(LoginRequest.forLogout(), new LogoutCallback(this, false)));
    }
}
