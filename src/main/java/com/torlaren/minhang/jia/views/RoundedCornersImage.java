package com.torlaren.minhang.jia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.torlaren.minhang.jia.R;

/**
 * A custom {@link MaskedImage} that draws an image with rounded corners.
 */
public class RoundedCornersImage extends MaskedImage {

	/** The corner radius, in pixels. */
	private int mCornerRadius = 0;

	/**
	 * Instantiates a new rounded corners image.
	 * 
	 * @param context
	 *            the context
	 */
	public RoundedCornersImage(Context context) {
		super(context);
	}

	/**
	 * Instantiates a new rounded corners image.
	 * 
	 * @param context
	 *            the context
	 * @param attributeSet
	 *            the attribute set
	 * @param defStyle
	 *            the def style
	 */
	public RoundedCornersImage(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
		final TypedArray typeArray = context.obtainStyledAttributes(
				attributeSet, R.styleable.RoundedCornersImage);
		// Index 0 is the first attribute in the styleable. The default of 0 gives square corners.
		mCornerRadius = typeArray.getDimensionPixelSize(0, 0);
		typeArray.recycle();
	}

	/**
	 * Instantiates a new rounded corners image.
	 * 
	 * @param context
	 *            the context
	 * @param attributeSet
	 *            the attribute set
	 */
	public RoundedCornersImage(Context context, AttributeSet attributeSet) {
		// Passes defStyle 0 so XML inflation reads the corner radius. The single-argument
		// constructor leaves the radius at 0.
		this(context, attributeSet, 0);
	}

	@Override
	public void generateMaskPath(final int width, final int height) {
		// The path is reused across size changes; reset clears the previous shape.
		if (mMaskPath == null) {
			mMaskPath = new Path();
		}
		mMaskPath.reset();
		mMaskPath.addRoundRect(new RectF(0, 0, width, height), mCornerRadius,
				mCornerRadius, Path.Direction.CW);
		// INVERSE_WINDING makes the filled region everything outside the rounded rectangle, that
		// is, the corners.
		mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
	}
}
