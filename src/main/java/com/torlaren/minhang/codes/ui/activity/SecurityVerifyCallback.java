/*
 * Handles a reply for SecurityActivity. Success shows a toast and calls onBackPressed, a 404 shows
 * an expiry tip and leaves the screen open, and other codes go to handleRequestError.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class SecurityVerifyCallback implements TaskListener {

    final SecurityActivity activity;

    SecurityVerifyCallback(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        activity.hideLoading();
        if (code == 0) {
            // Toast.makeText is used directly here rather than the activity's toast helper.
            Toast.makeText(activity, R.string.verify_code_success, Toast.LENGTH_LONG)
                    .show();
            activity.onBackPressed();
        } else if (code == 404) {
            Toast.makeText(activity, R.string.verify_code_be_expired_tips, Toast.LENGTH_LONG)
                    .show();
        } else {
            activity.handleRequestError(code, e, -1);
        }
    }
}
