/*
 * Finishes a pull-to-refresh on ParentsClassRoomActivity. On success it reloads the picture books
 * and shows either the list or the empty view, depending on whether any were loaded; on failure it
 * reports the error through handleRequestError. In both cases the pull layout, when one was given,
 * is told whether the refresh succeeded or failed.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout;

/**
 * 刷新数据列表的回调，主要用于判断刷新是否成功，并作出相应的处理
 *
 */
class ParentsRefreshCallback extends LegacyResultCallback {

    final ParentsClassRoomActivity activity;

    final PullToRefreshLayout layout;

    ParentsRefreshCallback(final ParentsClassRoomActivity activity, final PullToRefreshLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    /**
     * 回调函数
     *
     * @param status
     * @param exception
     */
    @Override
    public void onComplete(int status, ApiException exception) {
        if (status == 0) {
            activity.loadBooks();
            // A null list counts as empty, the same as a list of size 0, and shows the empty view
            // instead of the list.
            if (activity.pictureBooks != null && activity.pictureBooks.size() > 0) {
                activity.emptyView.setVisibility(View.GONE);
                activity.listView.setVisibility(View.VISIBLE);
            } else {
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.listView.setVisibility(View.GONE);
            }

            // layout is optional; when it is null, the finish call is skipped.
            if (layout != null) {
                layout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }

        } else {
            activity.handleRequestError(status, exception, -1);

            if (layout != null) {
                layout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        }
    }
}
