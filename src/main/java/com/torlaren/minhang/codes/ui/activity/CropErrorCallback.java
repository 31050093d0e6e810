/*
 * Completion handler for the crop-save task. It finishes with savedPath on success and shows an
 * invalid-image toast for codes 40000 and 100000.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

//裁切保存完成后的回调
class CropErrorCallback implements TaskListener {

	final CropImageActivity activity;

	CropErrorCallback(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(int taskid, ApiException ex) {
		activity.hideLoading();
		switch (taskid) {
		case 0:
			activity.finishWithPath(activity.savedPath);
			break;
		case 40000:
		case 100000:
			activity.toast.show(activity.getResources().getString(R.string.invalid_image), Toast.LENGTH_LONG);
			break;
		default:
			break;
		}
		// Re-enables the confirm button in every case, after StartCropClickListener disabled it.
		activity.confirmButton.setEnabled(true);
	}
}
