/*
 * Handles the first page of a refresh. It stores the total item count and derives the last page
 * from it. It swaps in the new video list, refreshes the adapter, advances page and ends the
 * pull-to-refresh as success or failure.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.request.PageResult;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout;

class MVListFirstPageCallback extends LegacyResultCallback {
	final MVListActivity activity;
	final PullToRefreshLayout refreshLayout;
	MVListFirstPageCallback(MVListActivity mVListActivity, PullToRefreshLayout pullToRefreshLayout) {
		this.activity = mVListActivity;
		this.refreshLayout = pullToRefreshLayout;
	}
	@Override
	public void onComplete(int n, ApiException e) {
		if (n == 0) {
			// totalPages holds the item count from the result, not a page count.
			this.activity.totalPages = ((PageResult) this.result).totalCount;
			// Ceiling of count over pageSize. For example, 45 items with pageSize 20 gives 3.
			// MVListNextPageCallback stops loading once page passes this value.
			this.activity.loadedPage = (int) Math.ceil(1.0 * this.activity.totalPages / this.activity.pageSize);
			// The old list is emptied before the field points at the new items.
			if (this.activity.videos != null && this.activity.videos.size() > 0) {
				this.activity.videos.clear();
			}
			this.activity.videos = ((PageResult) this.result).items;
			this.activity.videoAdapter.setItems(this.activity.videos);
			this.activity.videoAdapter.notifyDataSetChanged();
			MVListActivity mVListActivity = this.activity;
			// Moves page on so the next load-more asks for the following page.
			++mVListActivity.page;
			// The layout is null when the load was not started from a pull gesture.
			if (this.refreshLayout != null) {
				this.refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}
		else {
			this.activity.handleRequestError(n, e, -1);
			if (this.refreshLayout != null) {
				this.refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
			}
		}
	}
}
