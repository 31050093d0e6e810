package com.torlaren.minhang.Tool.CTMViews.views.filter;

/**
 * Filters adapter positions.
 */
public interface IndexFilter {
	/**
	 * Returns whether the given adapter position is accepted.
	 *
	 * @param index
	 *        The adapter index to check.
	 * @return True if the position is accepted, false otherwise.
	 */
	boolean accept(int index);
}
