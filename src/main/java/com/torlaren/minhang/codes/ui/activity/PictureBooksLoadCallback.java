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
		// Only errorCode 0 counts as success. Only then are the stored books re-read, loading
		// dismissed and both the pull-refresh and load-more states completed.
		if (errorCode != 0) {
			pictureBooksActivity.handleRequestError(errorCode, exception, -1);
		} else {
			pictureBooksActivity.clearDataCache();
			pictureBooksActivity.dismissLoading();
			pictureBooksActivity.listView.onRefreshComplete();
			pictureBooksActivity.listView.onLoadMoreComplete();
		}
	}
}
