/*
 * Fetches one page of forum members in the background. It stores the members, the more-pages flag
 * and the total on the activity for MembersRefreshCallback to apply, and advances nextPage.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.GroupMembersRequest;

class MembersLoadTask extends BaseTask {

    final ForumMembersActivity activity;
    final int forumId;
    final int mode;

    MembersLoadTask(ForumMembersActivity activity, int forumId, int mode) {
        this.activity = activity;
        this.forumId = forumId;
        this.mode = mode;
    }

    @Override
    public void execute() {
        // The activity's forumId selects the forum and this task's forumId field selects the page;
        // loading page 2 leaves nextPage at 3.
        GroupMembersRequest request = GroupMembersRequest.forPage(activity.forumId, forumId, mode);
        request.execute();
        // The activity fields are assigned only after request.execute() has returned.
        activity.members = request.getMembers();
        activity.hasMore = request.hasMore();
        activity.total = request.getMemberCount();
        // forumId holds the page index that loadMembers passed in.
        activity.nextPage = forumId + 1;
    }

}
