/*
 * Handles a reply for SecurityActivity by setting mode 6 and calling refreshLayout on success.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class SecurityBindCallback implements TaskListener {

    final SecurityActivity activity;

    SecurityBindCallback(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        activity.hideLoading();
        if (code == 0) {
            activity.mode = 6;
            activity.refreshLayout();
        } else if (activity.isActivityResumed()) {
            activity.toast.show(R.string.settings_no_connection, Toast.LENGTH_LONG);
        } else {
            activity.handleRequestError(code, e, -1);
        }
    }
}
