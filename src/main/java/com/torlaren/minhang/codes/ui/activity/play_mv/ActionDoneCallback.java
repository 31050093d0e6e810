/*
 * Handles the result of a comment action: on a zero error code it reloads the comment list through
 * the activity and shows a short confirmation toast. Any nonzero code is ignored without any
 * message to the user.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.Tool.exception.ApiException;

class ActionDoneCallback extends LegacyResultCallback {
    final PlayUserMvActivity activity;

    ActionDoneCallback(PlayUserMvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int errorCode, ApiException exception) {
        // Only success triggers the reload, so a failed action leaves the list on screen
        // unchanged.
        if (errorCode == 0) {
            activity.loadComments();
            Toast.makeText(activity.activityRef, activity.getString(R.string.ok), Toast.LENGTH_SHORT).show();
        }
    }
}
