// Stand-in for the jingchen pull-to-refresh library (com.jingchen.pulltorefreshandload.pullableview):
// PullableConfig, the switches a pullable list carries in its field `pullableConfig`, saying whether it may
// be pulled down (refresh) and up (load more).
package com.jingchen.pulltorefreshandload.pullableview;

import android.view.View;
import android.widget.AbsListView;

public class PullableConfig {

	boolean canPullDown = true;
	boolean canPullUp = true;

	/** No pull-down refresh. */
	public void disablePullDown() {
		canPullDown = false;
	}

	/** No pull-up load-more (nothing more to load). */
	public void disablePullUp() {
		canPullUp = false;
	}

	/** Neither refresh nor load-more. */
	public void disablePull() {
		canPullDown = false;
		canPullUp = false;
	}

	/** Pull-up load-more allowed again. */
	public void enablePullUp() {
		canPullUp = true;
	}

	/** The list shows its first item from the top (or is empty). */
	static boolean atTop(AbsListView list) {
		if (list.getCount() == 0) {
			return true;
		}
		View first = list.getChildAt(0);
		return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	/** The list shows its last item down to its end (or is empty). */
	static boolean atBottom(AbsListView list) {
		if (list.getCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
		return list.getLastVisiblePosition() == list.getCount() - 1 && last != null
				&& last.getBottom() <= list.getMeasuredHeight();
	}
}
