/*
 * Holds one parsed page: total count, a more-pages flag, the items, and the request that built it.
 */
package com.torlaren.minhang.codes.request;

import java.util.List;

public class PageResult {
	public int totalCount;
	public boolean hasMore;
	public List items;

	final BookApiRequest owner;

	public PageResult(BookApiRequest owner) {
		this.owner = owner;
	}
}
