// Stand-in for the jingchen pull-to-refresh library (com.jingchen.pulltorefreshandload.pullableview, vendored
// in this app with the IndexFilter scroll check its note-details pager asks for): a
// ListView that tells its PullToRefreshLayout when it is at its top or end, within the switches in
// `pullableConfig`.
package com.jingchen.pulltorefreshandload.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.jingchen.pulltorefreshandload.Pullable;
import com.torlaren.minhang.Tool.CTMViews.views.filter.IndexFilter;

public class PullableListView extends ListView implements Pullable, IndexFilter {

	public final PullableConfig pullableConfig = new PullableConfig();

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** As vendored in this app: the list tells a ScrollableLayout whether it can still scroll that way. */
	@Override
	public boolean accept(int direction) {
		return canScrollVertically(direction);
	}

	@Override
	public boolean canPullDown() {
		return pullableConfig.canPullDown && PullableConfig.atTop(this);
	}

	@Override
	public boolean canPullUp() {
		return pullableConfig.canPullUp && PullableConfig.atBottom(this);
	}
}
