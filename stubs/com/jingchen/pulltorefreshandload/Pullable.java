// Stand-in for the jingchen pull-to-refresh library (com.jingchen.pulltorefreshandload): what the content
// view of a PullToRefreshLayout tells it.
package com.jingchen.pulltorefreshandload;

public interface Pullable {

	/** True when the content is scrolled to its top, so a downward pull refreshes. */
	boolean canPullDown();

	/** True when the content is scrolled to its end, so an upward pull loads more. */
	boolean canPullUp();
}
