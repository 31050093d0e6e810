/*
 * Handles a reply for SecurityActivity by setting mode 5 and calling refreshLayout on success, or
 * by passing any non-zero code and its exception to handleRequestError.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class SecurityDoneCallback implements TaskListener {

    final SecurityActivity activity;

    SecurityDoneCallback(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        activity.hideLoading();
        if (code == 0) {
            activity.mode = 5;
            activity.refreshLayout();
        } else {
            activity.handleRequestError(code, e, -1);
        }
    }
}
