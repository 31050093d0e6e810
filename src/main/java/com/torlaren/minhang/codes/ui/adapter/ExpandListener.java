/*
 * Receives the position of a screen-tall comment that ExpandClickListener is collapsing.
 */
package com.torlaren.minhang.codes.ui.adapter;

public interface ExpandListener {
	public void onItemExpanded(int position);
}
