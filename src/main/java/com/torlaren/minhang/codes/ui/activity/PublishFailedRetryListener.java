/*
 * Starts PublishProgressActivity for a result when the view is clicked, using a slide transition,
 * and logs a button-click label.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

class PublishFailedRetryListener implements View.OnClickListener {
    final ActivityActivity activity;

    PublishFailedRetryListener(ActivityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The intent, launch and transition all use the static BaseActivity.currentActivity, not
        // the held activity. The request code is 17.
        Intent intent = new Intent(BaseActivity.currentActivity, PublishProgressActivity.class);
        BaseActivity.currentActivity.startActivityForResultWithTitleOrPic(intent, 17, BaseActivity.currentActivity.cameraTitle, -1);
        // The right-in and left-out animations replace the default transition for this launch.
        BaseActivity.currentActivity.overridePendingTransition(R.anim.anim_align_right_in, R.anim.anim_align_left_out);
        HztApp.logButtonClick("发表图片失败，重新发表");
    }
}
