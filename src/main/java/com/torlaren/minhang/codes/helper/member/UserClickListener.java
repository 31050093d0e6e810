/*
 * Opens UserProfileActivity for a tapped member avatar through the activity's title-or-picture
 * start method.
 */
package com.torlaren.minhang.codes.helper.member;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.codes.ui.activity.UserProfileActivity;

class UserClickListener implements View.OnClickListener {
    final MemberGridBuilder builder;
    private String userId;

    public UserClickListener(MemberGridBuilder memberGridBuilder, String userId) {
        this.builder = memberGridBuilder;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        // A null id means there is no profile to open, so the click is ignored.
        if (this.userId != null) {
            Intent intent = new Intent(this.builder.activity, UserProfileActivity.class);
            intent.putExtra("com.torlaren.minhang.jia.String", this.userId);
            // Request code 35 tags the result; cameraTitle and pendingPicId are read from the
            // activity at click time, not when the cell was built.
            this.builder.activity.startActivityForResultWithTitleOrPic(intent, 35, this.builder.activity.cameraTitle, this.builder.activity.pendingPicId);
        }
    }
}
