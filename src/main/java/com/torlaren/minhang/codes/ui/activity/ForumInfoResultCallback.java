/*
 * Finishes a forum info save. The loading indicator is hidden first. A success closes the screen
 * with RESULT_OK and an empty intent. Any nonzero code goes to the activity's error handling and
 * leaves the screen open.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class ForumInfoResultCallback implements TaskListener {

    final ForumInfoActivity activity;

    ForumInfoResultCallback(ForumInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int bizCode, ApiException exception) {
        activity.hideLoading();

        if (bizCode == 0) {
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
        else {
            activity.handleRequestError(bizCode, exception, -1);
        }
    }
}
