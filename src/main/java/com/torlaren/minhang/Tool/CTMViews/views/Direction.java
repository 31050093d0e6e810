/*
 * Two-valued direction, IN or OUT, held in the direction field of ViewAnimationSet.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

public enum Direction {
	IN,
	OUT;
}
