/*
 * Handles a reply for SecurityActivity. It stops the countdown on every outcome, opens
 * MainActivity and finishes on success, and turns codes 403 and 404 into validation errors on
 * inputEditor.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;

class SecurityMainNavCallback implements TaskListener {

    final SecurityActivity activity;

    SecurityMainNavCallback(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        activity.hideLoading();
        // stopCountdown runs before the branch, so even a 403, a 404 or any other failure ends the
        // countdown.
        activity.stopCountdown();
        if (code == 0) {
            // No flags are set here, unlike the FLAG_ACTIVITY_CLEAR_TOP intent in
            // SecurityMainJumpCallback.
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else if (code == 403) {
            activity.showValidationError(activity.getString(R.string.send_code_error0), activity.inputEditor);
        } else if (code == 404) {
            activity.showValidationError(activity.getString(R.string.send_code_error1, activity.mobile), activity.inputEditor);
        } else {
            activity.handleRequestError(code, e, -1);
        }
    }
}
