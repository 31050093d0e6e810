package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.Tool.util.ImageUtil;
import com.torlaren.minhang.codes.HztApp;

/**
 * Discards the captured media and closes the screen: for mediaType 1 it deletes the image file and
 * removes it from the gallery, and for 2 it deletes the video file and stops playback. The
 * activity finishes without setting a result.
 */
class CancelCameraClickListener implements android.view.View.OnClickListener{
	final AfterCameraActivity activity;

	CancelCameraClickListener(AfterCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HztApp.logEvent("取消拍照");
		// 1: photo taken, 2: video recorded
		if (activity.mediaType == 1) {
			FileUtils.deleteFile(activity.imagePath);
			ImageUtil.deleteImageFromGallery(activity.imagePath);
		} else if (activity.mediaType == 2) {
			FileUtils.deleteFile(activity.videoPath);
			activity.videoView.stopPlayback();
		}
		activity.finish();
	}
}
