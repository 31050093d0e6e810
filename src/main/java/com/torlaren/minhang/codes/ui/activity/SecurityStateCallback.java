/*
 * Handles a reply for SecurityActivity whose success path depends on two flags. enterCodeStep
 * selects mode 1 with the answer rows bound and mainGroup shown, and enterStartStep selects mode
 * 0.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class SecurityStateCallback implements TaskListener {

    final SecurityActivity activity;

    SecurityStateCallback(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        activity.hideLoading();
        if (code == 0) {
            // enterCodeStep is checked first, so it wins when both flags are true; with neither
            // set, success only hides loading.
            if (activity.enterCodeStep) {
                activity.mode = 1;
                activity.refreshLayout();
                activity.bindQaRows();
                activity.mainGroup.setVisibility(View.VISIBLE);
            } else if (activity.enterStartStep) {
                activity.mode = 0;
                activity.refreshLayout();
            }
        } else if (code == 403) {
            // A 403 reopens the password dialog with the retry message.
            activity.showPasswordDialog(R.string.wrong_pwd_request_retry);
        } else {
            activity.handleRequestError(code, e, -1);
        }
    }
}
