/*
 * Completion handler for loading the recipe list. On success it shows the pull-to-refresh list and
 * hides the empty image, on failure it does the reverse, and both paths report the pull-up outcome
 * to the layout.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.jingchen.pulltorefreshandload.PullToRefreshLayout;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class RecipeListLoadCallback implements TaskListener {

    final RecipeListActivity activity;
    final String keyword;

    RecipeListLoadCallback(RecipeListActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        if (code == 0) {
            activity.pullView.setPullUpState(PullToRefreshLayout.SUCCEED);
            activity.emptyImage.setVisibility(View.GONE);
            activity.pullView.setVisibility(View.VISIBLE);
            // Local records are queried again only for a non-empty keyword. A null or empty
            // keyword keeps the current records, and the list is refreshed in either case.
            if (!TextUtils.isEmpty(this.keyword)) {
                activity.queryRecords(this.keyword);
            }
            activity.updateList();
        } else {
            activity.emptyImage.setVisibility(View.VISIBLE);
            activity.pullView.setVisibility(View.GONE);
            activity.pullView.setPullUpState(PullToRefreshLayout.FAIL);
        }
    }
}
