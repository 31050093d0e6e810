/*
 * Back-button handler for the crop screen: it returns RESULT_CANCELED to the caller and then
 * finishes the activity.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 点击返回按钮
 *
 */
class CancelCropClickListener implements View.OnClickListener {

	final CropImageActivity activity;

	CancelCropClickListener(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		// The cancel result still carries the activity's image_source value.
		i.putExtra("image_source", activity.imageSource);
		activity.setResult(Activity.RESULT_CANCELED, i);
		activity.finish();
	}
}
