/*
 * When a user is clicked, logs the click and opens that user's timeline screen with the user id as
 * a string extra. The screen is started through the owning ActivityAdapter's activity, using that
 * activity's cameraTitle. Construction passes the activity and user id on to UserClickListener.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.UserTimelineActivity;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.listener.UserClickListener;

class UserTimelineOpenListener extends UserClickListener {
    final ActivityAdapter owner;

    public UserTimelineOpenListener(ActivityAdapter owner, BaseActivity activity, String userId) {
        super(activity, userId);
        this.owner = owner;
    }

    @Override
    public void onUserClick(View view, String userId) {
        HztApp.logButtonClick("UserTimeLine 添加好友跳转到UserTime");
        // The intent is built on the application context but started by the owner's activity.
        Intent intent = new Intent(HztApp.appContext, UserTimelineActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.String", userId);
        this.owner.activity.startActivityWithTitle(intent, this.owner.activity.cameraTitle);
    }
}
