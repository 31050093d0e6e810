/*
 * Handles the result of one page request for a book's comments, copying paging counts into the
 * activity and appending the returned comments. On the first page, a leading comment by the
 * current user is pulled out and shown on its own before the rest are added, and the loading view
 * is dismissed. However the request ends, a load-more layout, when one is given, is told of
 * success or failure, and the activity's loading flag is cleared.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.util.Log;
import android.view.View;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.codes.request.PageResult;
import com.torlaren.minhang.database.entity.BookCommentInfo;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout;

import java.util.List;

class BookCommentLoadCallback extends LegacyResultCallback {

    final BookCommentListActivity activity;
    final PullToRefreshLayout layout;

    BookCommentLoadCallback(BookCommentListActivity activity, PullToRefreshLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onComplete(int errorCode, ApiException apiException) {
        if (errorCode == 0) {
            if (result != null) {
                PageResult result = (PageResult) this.result;
                activity.totalCount = result.totalCount;
                // The page counter advances only when the request succeeds with a non-null result.
                activity.page++;
                // The page count assumes 25 comments per page and rounds up, so a totalCount of 51
                // gives ceil(2.04) = 3 pages.
                activity.maxPage = (int) Math.ceil(activity.totalCount * 1.0 / 25.0);
                List<BookCommentInfo> list = result.items;
                if (list != null && list.size() > 0) {
                    if (activity.showLoading) {
                        // 首页第一条若为当前用户的评论，单独显示
                        BookCommentInfo info = list.get(0);
                        if (info.getUserId() != null && info.getUserId().equals(activity.profile.id)) {
                            if (list.size() == 1) {
                                activity.totalCountView.setVisibility(View.GONE);
                            } else {
                                activity.totalCountView.setVisibility(View.VISIBLE);
                            }
                            activity.currentComment = info;
                            activity.bindComment(info);
                            // Removing the user's comment keeps it from also showing in the
                            // general list added next.
                            list.remove(0);
                        }
                        activity.addComments(list);
                        activity.showLoading = false;
                        activity.hideLoading();
                    } else {
                        activity.addComments(list);
                    }
                }
            }

            if (layout != null) {
                Log.e("BookComment", "on load more success");
                layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        } else {
            activity.handleRequestError(errorCode, apiException, -1);
            if (layout != null) {
                Log.e("BookComment", "on load more failed");
                layout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }
        }

        // The flag is cleared on both success and failure, so a later request can start.
        activity.loading = false;
    }

}
