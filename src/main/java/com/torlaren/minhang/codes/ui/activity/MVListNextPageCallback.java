package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.request.PageResult;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout;

/**
 * Handles a load-more result. When page is still within loadedPage, it appends the new items with
 * duplicates removed, refreshes the adapter and advances page; otherwise it reports that no more
 * data is left.
 */
class MVListNextPageCallback extends LegacyResultCallback {
	final MVListActivity activity;
	final PullToRefreshLayout refreshLayout;
	 MVListNextPageCallback(MVListActivity mVListActivity, PullToRefreshLayout pullToRefreshLayout) {
		this.activity = mVListActivity;
		this.refreshLayout = pullToRefreshLayout;
	}
	@Override
	public void onComplete(int n, ApiException e) {
		// For example, with loadedPage 3 and page 4, the result is ignored even on success, and
		// the layout shows no more data.
		if (this.activity.page <= this.activity.loadedPage) {
			if (n == 0) {
				this.activity.totalPages = ((PageResult) this.result).totalCount;
				// Recomputed on each page so that a changed total moves the stopping point.
				this.activity.loadedPage = (int) Math.ceil(1.0 * this.activity.totalPages / this.activity.pageSize);
				this.activity.videos.addAll(MVListActivity.removeDuplicates(((PageResult) this.result).items));
				this.activity.videoAdapter.setItems(this.activity.videos);
				this.activity.videoAdapter.notifyDataSetChanged();
				if (this.refreshLayout != null) {
					this.refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
				MVListActivity mVListActivity = this.activity;
				// Advanced only on success, so a failed page is requested again next time.
				++mVListActivity.page;
				return;
			}
			this.activity.handleRequestError(n, e, -1);
			if (this.refreshLayout != null) {
				this.refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				return;
			}
		} else if (this.refreshLayout != null) {
			this.refreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE_DATA);
		}
	}
}
