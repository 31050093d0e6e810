/*
 * Handles taps in the members list. A tap beyond the loaded members asks for the next page, and a
 * tap on a member opens that user's profile with the screen's title.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.codes.ui.adapter.MemberItem;

class MembersItemClickListener implements AdapterView.OnItemClickListener {

    final ForumMembersActivity activity;

    MembersItemClickListener(ForumMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header rows, so these are subtracted before indexing the
        // adapter; with one header, position 3 is member 2.
        int index = position - activity.listView.getHeaderViewsCount();
        // A click past the last member (the footer) loads more
        if (index >= activity.adapter.getCount()) {
            activity.loadNextPage();
        }
        else {
            final MemberItem item = activity.adapter.getMember(index);
            // A position with no member object is ignored.
            if (item != null) {
                final Intent intent = new Intent(activity, UserProfileActivity.class);
                // The user id is passed under the same extra key that OpenMembersListener uses for
                // the forum id.
                intent.putExtra("com.torlaren.minhang.jia.String", item.user.id);
                activity.startActivityWithTitle(intent, activity.cameraTitle);
            }
        }
    }
}
