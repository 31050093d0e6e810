/*
 * Confirm-button handler that starts CropInitTask with decodeCallback, shows a loading message and
 * passes the task to trackThread.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskUtils;

class StartCropClickListener implements View.OnClickListener {

	final CropImageActivity activity;

	StartCropClickListener(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Disabling the button stops a second save from starting until the button is enabled
		// again.
		activity.confirmButton.setEnabled(false);
		activity.loadTask = TaskUtils.start(new CropInitTask(activity), activity.decodeCallback);
		activity.showLoading(activity.getString(R.string.request_process));
        activity.trackThread(activity.loadTask);
	}
}
