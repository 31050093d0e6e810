/*
 * Applies the result of a like request. On success it marks the video as liked, raises its like
 * count by one on the client, redraws the like button, and shows a success toast. On failure it
 * only shows a failure toast and leaves the video's state as it was.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.Tool.exception.ApiException;

class LikeCallback extends LegacyResultCallback {
    final PlayUserMvActivity activity;

    LikeCallback(PlayUserMvActivity activity){
        this.activity = activity;
    }

    @Override
    public void onComplete(int errorCode, ApiException exception){
        if(errorCode == 0) {
            // The flag and count change before initLikeButton so the redraw reads the new values;
            // for example upCount 4 becomes 5.
            activity.videoEntity.isUpped = true;
            activity.videoEntity.upCount++;
            activity.initLikeButton();
            Toast.makeText(activity.activityRef, activity.activityRef.getString(R.string.like_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.activityRef,activity.activityRef.getString(R.string.like_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
