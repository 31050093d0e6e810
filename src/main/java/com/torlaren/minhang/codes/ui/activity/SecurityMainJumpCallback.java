/*
 * Handles a reply for SecurityActivity. On success it opens MainActivity and finishes this
 * activity; on failure it goes to handleRequestError.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;

class SecurityMainJumpCallback implements TaskListener {

    final SecurityActivity activity;

    SecurityMainJumpCallback(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        activity.hideLoading();
        if (code == 0) {
            Intent intent = new Intent(activity, MainActivity.class);
            // setFlags replaces any flags already on the intent. With FLAG_ACTIVITY_CLEAR_TOP, an
            // existing MainActivity in the task is brought forward and the activities above it are
            // closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            activity.startActivity(intent);
            activity.finish();
        } else {
            activity.handleRequestError(code, e, -1);
        }
    }
}
