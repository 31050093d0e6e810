/*
 * Applies a finished member load to the screen. On success it sets pull-to-load from hasMore,
 * gives the fetched members to the adapter and refreshes the title and empty view. The refresh and
 * load-more indicators are stopped on both paths.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class MembersRefreshCallback implements TaskListener {

    final ForumMembersActivity activity;
    final LoadDirection direction;

    MembersRefreshCallback(ForumMembersActivity activity, LoadDirection direction) {
        this.activity = activity;
        this.direction = direction;
    }

    @Override
    public void onComplete(int bizCode, ApiException e) {
        activity.hideLoading();
        // A failed load is reported and leaves the list as it was.
        if (bizCode != 0) {
            activity.listView.stopRefresh();
            activity.listView.stopLoadMore();
            activity.handleRequestError(bizCode, e, -1);
            return;
        }
        // With no more pages, pull-to-load is switched off.
        activity.listView.setPullLoadEnable(activity.hasMore);
        // The second argument is true only for a MAIN load.
        activity.adapter.setData(activity.members, direction == LoadDirection.MAIN);
        activity.adapter.notifyDataSetChanged();
        activity.updateEmptyViewAndTitle();
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
    }
}
