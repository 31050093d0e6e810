/*
 * Holds the four float edges of a rectangle on the crop screen.
 */
package com.torlaren.minhang.codes.ui.activity;

public class CropRect {

	final CropImageActivity activity;

	public float left;
	public float top;
	public float right;
	public float bottom;

	/**
	 * Copy constructor that takes all four edges from rect, so rect must not be null.
	 */
	public CropRect(CropImageActivity activity, CropRect rect) {
        this.activity = activity;
        left = rect.left;
        top = rect.top;
        right = rect.right;
        bottom = rect.bottom;
	}

	/**
	 * All four edges start at 0.
	 */
	public CropRect(CropImageActivity activity) {
		this.activity = activity;
	}
}
