/*
 * Handles the result of an add-friend request for one friend id. The progress indicator is always
 * hidden first. Code 0 records the id in the adapter's invitedIds and refreshes the list, and code
 * 403 shows the forbid_add_friend toast. Any other code goes to handleRequestError.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class InviteAddFriendCallback implements TaskListener {
    final InviteActivity activity;
    final String friendId;

    InviteAddFriendCallback(InviteActivity activity, String friendId) {
        this.activity = activity;
        this.friendId = friendId;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        activity.hideProgress();
        if (code == 0) {
            activity.inviteAdapter.invitedIds.add(friendId);
            activity.inviteAdapter.notifyDataSetChanged();
        } else if (code == 403) {
            activity.toast.show(R.string.forbid_add_friend, Toast.LENGTH_LONG);
        } else {
            activity.handleRequestError(code, e, -1);
        }
    }
}
