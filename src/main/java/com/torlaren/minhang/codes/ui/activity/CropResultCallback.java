/*
 * Handles the image-load task for cropping. On success it shows sourceBitmap through imageMatrix
 * and starts touch editing. Code 100000 shows a load error, and 50000 finishes with a null path.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.ImageView;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

/**
 *
 * 裁切图片加载回调
 *
 */
class CropResultCallback implements TaskListener {

	final CropImageActivity activity;

	CropResultCallback(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(int taskid, ApiException ex) {
		activity.hideLoading();
		if (taskid == 0) {
			activity.initImageRects();
			// The MATRIX scale type is needed for setImageMatrix to take effect.
			activity.highLightView.setScaleType(ImageView.ScaleType.MATRIX);
			activity.highLightView.setImageMatrix(activity.imageMatrix);
			activity.highLightView.setImageBitmap(activity.sourceBitmap);
			//触摸事件, 编辑图片
			activity.highLightView.setOnTouchListener(activity);
		} else if (taskid == 100000) {
			activity.showLoadError(activity.sourceBitmap);
		} else if (taskid == 50000) {
			activity.finishWithPath((String) null);
		}
	}
}
