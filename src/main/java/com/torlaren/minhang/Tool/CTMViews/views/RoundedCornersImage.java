/*
 * Image view that builds a mask path covering everything outside a rounded rectangle the size of
 * the view, recomputing it whenever the size changes.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.torlaren.minhang.jia.R;

public class RoundedCornersImage extends MaskedImage {
	/**
	 * Stays 10 only with the one-argument constructor; the attribute constructor replaces it with
	 * rciCornerRadius, defaulting to 0.
	 */
	private int cornerRadius = 10;

	public RoundedCornersImage(Context context) {
		super(context);
	}

	public RoundedCornersImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedCornersImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundedCornersImage);
		cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedCornersImage_rciCornerRadius, 0);
		a.recycle();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh) {
			updateMaskPath(w, h);
		}
	}

	@Override
	public void updateMaskPath(int width, int height) {
		if (maskPath == null) {
			maskPath = new Path();
		}
		maskPath.reset();
		maskPath.addRoundRect(new RectF(0, 0, width, height), cornerRadius,
				cornerRadius, Path.Direction.CW);
		// Inverse winding makes the path's fill cover the area outside the rounded rectangle, that
		// is, the four corners.
		maskPath.setFillType(Path.FillType.INVERSE_WINDING);
	}
}
