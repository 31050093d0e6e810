/*
 * Opens ForumMembersActivity for the current forum, passing forumId as an extra and reusing the
 * screen's title.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.view.View;

class OpenMembersListener implements View.OnClickListener {

    final ForumInfoActivity activity;

    OpenMembersListener(ForumInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ForumMembersActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.String", activity.forumId);
        activity.startActivityWithTitle(intent, activity.cameraTitle);
    }
}
