// Stand-in for the jingchen pull-to-refresh library (com.jingchen.pulltorefreshandload.pullableview): the
// switches a pullable list carries in its field `a`, saying whether it may be pulled down (refresh) and up
// (load more). Obfuscated method names kept as the callers use them.
package com.jingchen.pulltorefreshandload.pullableview;

import android.view.View;
import android.widget.AbsListView;

public class PullSwitch {

	boolean canPullDown = true;
	boolean canPullUp = true;

	/** No pull-down refresh. */
	public void c() {
		canPullDown = false;
	}

	/** No pull-up load-more (nothing more to load). */
	public void d() {
		canPullUp = false;
	}

	/** Neither refresh nor load-more. */
	public void e() {
		canPullDown = false;
		canPullUp = false;
	}

	/** Pull-up load-more allowed again. */
	public void f() {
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
