/*
 * Background task whose execute calls saveCroppedImage; StartCropClickListener starts it with
 * decodeCallback.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;

/**
 * 保存裁切结果的任务
 */
class CropInitTask extends BaseTask {

	final CropImageActivity activity;

	CropInitTask(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
        activity.saveCroppedImage();
	}
}
