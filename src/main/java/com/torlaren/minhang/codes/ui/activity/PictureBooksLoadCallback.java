package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class PictureBooksLoadCallback implements TaskListener {
	final PictureBooksActivity pictureBooksActivity;

	PictureBooksLoadCallback(PictureBooksActivity pictureBooksActivity) {
		this.pictureBooksActivity = pictureBooksActivity;
	}

	@Override
	public void onComplete(int errorCode, ApiException exception) {
		// Only errorCode 0 counts as success. Only then are the stored books re-read and loading
		// dismissed; the pull-refresh and load-more states are completed in both cases.
		if (errorCode != 0) {
			pictureBooksActivity.handleRequestError(errorCode, exception, -1);
			pictureBooksActivity.listView.onRefreshComplete();
			pictureBooksActivity.listView.onLoadMoreComplete();
		} else {
			pictureBooksActivity.loadLocalItems();
			pictureBooksActivity.dismissLoading();
			pictureBooksActivity.listView.onRefreshComplete();
			pictureBooksActivity.listView.onLoadMoreComplete();
		}
	}
}
