/*
 * Handles a reply for SecurityActivity. Success sets mode 5 and calls refreshLayout, while codes
 * 403 and 404 become validation errors on inputEditor.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class SecurityCodeCallback implements TaskListener {

    final SecurityActivity activity;

    SecurityCodeCallback(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        activity.hideLoading();

        if (code == 0) {
            activity.mode = 5;
            activity.refreshLayout();
        } else if (code == 403) {
            // Unlike the 404 message, this string gets no format argument.
            activity.showValidationError(activity.getString(R.string.send_code_error0), activity.inputEditor);
        } else if (code == 404) {
            activity.showValidationError(activity.getString(R.string.send_code_error1, activity.mobile), activity.inputEditor);
        } else {
            // Any other non-zero code goes to handleRequestError together with its exception.
            activity.handleRequestError(code, e, -1);
        }
    }
}
