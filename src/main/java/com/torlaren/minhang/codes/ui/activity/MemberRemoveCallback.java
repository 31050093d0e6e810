/*
 * Reacts to a request to remove the member at one list position. Success removes that row, lowers
 * the stored member count and refreshes the title and empty view. Codes 404 and 403 get their own
 * short toasts, and other codes go to the generic error handler.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.dao.ForumDao;

class MemberRemoveCallback implements TaskListener {
    final ForumMembersActivity activity;
    final int position;

    MemberRemoveCallback(ForumMembersActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onComplete(int bizCode, ApiException exception) {
        if (bizCode == 0) {
            activity.toast.show(R.string.forum_members_deleted, Toast.LENGTH_LONG);
            activity.adapter.removeItem(position);
            // The decremented total is also written through ForumDao, so the cached forum count
            // matches the list.
            activity.total--;
            ForumDao.updateMemberCount(activity.forumId, activity.total);
            activity.updateEmptyViewAndTitle();
        }else if (bizCode == 404) {
            activity.toast.show(R.string.forum_error_not_fount, Toast.LENGTH_SHORT);
        }else if (bizCode == 403) {
            activity.toast.show(R.string.forum_error_permission_denied, Toast.LENGTH_SHORT);
        }
        else {
            activity.handleRequestError(bizCode, exception, -1);
        }
    }
}
