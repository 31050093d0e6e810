/*
 * Applies the result of an unlike request and mirrors LikeCallback. On success it clears the liked
 * flag, lowers the like count by one on the client, redraws the like button, and shows a success
 * toast. On failure it only shows a failure toast.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.Tool.exception.ApiException;

class UnlikeCallback extends LegacyResultCallback {

    final PlayUserMvActivity activity;

    UnlikeCallback(PlayUserMvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int errorCode,ApiException exception) {
        if(errorCode == 0) {
            // State changes come before initLikeButton so the redraw reads them; for example
            // upCount 5 becomes 4.
            activity.videoEntity.isUpped = false;
            activity.videoEntity.upCount--;
            activity.initLikeButton();
            Toast.makeText(activity.activityRef, activity.activityRef.getString(R.string.unlike_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.activityRef, activity.activityRef.getString(R.string.unlike_fail), Toast.LENGTH_SHORT).show();
        }
    }

}
