/*
 * Abstract AnimationSet that carries a Direction; passing false makes each child animation keep
 * its own interpolator.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.view.animation.AnimationSet;

public abstract class ViewAnimationSet extends AnimationSet {
	public Direction direction;

	protected ViewAnimationSet() {
		super(false);
	}
}
