/*
 * Opens the profile of a user tapped in the invite list. It reads the id from the adapter's
 * displayUsers and puts it in the intent under a fixed extra key. It then logs a button-click
 * label and starts UserProfileActivity with the activity's cameraTitle.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.codes.HztApp;

class InviteFriendItemListener implements AdapterView.OnItemClickListener {
    final InviteActivity activity;

    InviteFriendItemListener(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long longId) {
        // Position 0 is skipped, and other rows map to displayUsers[position - 1], so list rows are
        // offset by one from displayUsers.
        if (position >= 1 && activity.inviteAdapter.displayUsers.get(position - 1) != null) {
            HztApp.logButtonClick("好友列表");
            // For example, a tap on list row 3 opens displayUsers[2], and a null entry there is
            // ignored.
            String uid = activity.inviteAdapter.displayUsers.get(position - 1).id;
            Intent intent = new Intent(activity, UserProfileActivity.class);
            intent.putExtra("com.torlaren.minhang.jia.String", uid);

            activity.startActivityWithTitle(intent, activity.cameraTitle);
        }
    }
}
