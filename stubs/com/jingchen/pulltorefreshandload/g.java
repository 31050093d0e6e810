// Stand-in for the jingchen pull-to-refresh library (com.jingchen.pulltorefreshandload, not served on a
// registry): its refresh listener, OnRefreshListener, under the obfuscated name the callers use.
package com.jingchen.pulltorefreshandload;

public interface g {

	/** onRefresh: the header was pulled down and released (or autoRefresh ran). */
	void a(PullToRefreshLayout layout);

	/** onLoadMore: the footer was pulled up and released. */
	void b(PullToRefreshLayout layout);
}
