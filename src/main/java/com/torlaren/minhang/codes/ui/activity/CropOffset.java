/*
 * Mutable integer x and y pair tied to a CropImageActivity.
 */
package com.torlaren.minhang.codes.ui.activity;

class CropOffset {

	final CropImageActivity activity;

	int x;
	int y;

	CropOffset(CropImageActivity activity) {
		this.activity = activity;
	}

}
