/*
 * An ImageView that rebuilds its image matrix after every measure pass. It scales the drawable so
 * its intrinsic width fills the measured width, then shifts the image vertically.
 */
package com.torlaren.minhang.jia.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BlurredBackGroundView extends ImageView {

	public BlurredBackGroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		soup();
	}

	public void soup() {
		if (getDrawable() == null)
			return; // Nothing to do
		Matrix m = getImageMatrix();
		m.reset();

		// The scale comes from the width alone and is used for both axes; for example, a
		// 200px-wide drawable in a 600px view gives 3.0.
		float scale = getMeasuredWidth() / (float) getDrawable().getIntrinsicWidth();
		m.setScale(scale, scale);

		float height = -getMeasuredWidth() * 0.5f * 0.5f;
		height += getDrawable().getIntrinsicHeight()
				/ getDrawable().getIntrinsicWidth() * 16 / 2.0f;

		m.postTranslate(0, height);
		setImageMatrix(m);
		invalidate();
	}

}
