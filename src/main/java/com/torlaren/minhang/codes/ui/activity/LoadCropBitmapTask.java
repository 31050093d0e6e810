/*
 * Background task that decodes the bitmap to crop, from imagePath if set, else from imageUri.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.BaseTask;

//加载待裁切的图片
class LoadCropBitmapTask extends BaseTask {

	final CropImageActivity activity;

	LoadCropBitmapTask(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		if (activity.imagePath != null) {
			activity.sourceBitmap = activity.decodeFromPath(activity.imagePath, activity.imageSize);
		} else if (activity.imageUri != null) {
			activity.sourceBitmap = activity.decodeUri(activity.imageUri);
		}
		// A null bitmap, including when neither source is set, throws ApiException with code
		// 100000.
		if (activity.sourceBitmap == null) {
			throw new ApiException(100000, -1);
		}
	}
}
