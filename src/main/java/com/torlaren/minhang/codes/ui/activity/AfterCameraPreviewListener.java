/*
 * Click handler for AfterCameraActivity's button. It logs the event, removes the file only when
 * mediaType is 2, and then finishes with RESULT_OK.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.codes.HztApp;

/**
 * The button of the preview mode (opened from the publish screen with the flag extra): removes the
 * previewed video and tells the caller through the flag extra that it is gone.
 */
class AfterCameraPreviewListener implements View.OnClickListener {
	final AfterCameraActivity activity;

	AfterCameraPreviewListener(AfterCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HztApp.logEvent("拍照之后删除照片");
		// Only a video file is removed; a photo stays where it is.
		if (activity.mediaType == 2) {
			// The file is deleted first; playback is then stopped so the view no longer plays the
			// removed path.
			FileUtils.deleteFile(activity.videoPath);
			activity.videoView.stopPlayback();
		}
		Intent intent = new Intent();
		// RESULT_OK and this flag are sent for photos as well, although only a video file was
		// deleted.
		intent.putExtra("com.torlaren.minhang.jia.flag", true);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
