// Stand-in for the jingchen pull-to-refresh library (com.jingchen.pulltorefreshandload): the listener a
// header or footer view registers to follow the state of its PullToRefreshLayout.
package com.jingchen.pulltorefreshandload;

public interface OnViewStatusChangedListener {

	/** Pulled, but not far enough to start. */
	int PULL = 0;
	/** Pulled far enough: releasing starts the refresh or load. */
	int RELEASE = 1;
	/** Refreshing or loading. */
	int LOADING = 2;
	/** Finished with success (result 0). */
	int SUCCEED = 3;
	/** Finished with failure (result 1). */
	int FAIL = 4;
	/** Finished with nothing more to load (result 2). */
	int NO_MORE = 5;

	void onStatusChanged(int status);
}
