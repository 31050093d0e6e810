package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.codes.HztApp;

/**
 * Returns the captured media to the caller: the path goes in the ".jia.String" extra and type 1 or
 * 2 in ".jia.Type", then RESULT_OK is set and the activity finishes. Any mediaType other than 1 is
 * treated as video, and video playback is stopped first.
 */
class ConfirmCameraClickListener implements View.OnClickListener{
	final AfterCameraActivity activity;

	ConfirmCameraClickListener(AfterCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View V) {
		HztApp.logEvent("拍照");
		Intent intent = new Intent();
		// 1: photo taken, otherwise video recorded
		if (activity.mediaType == 1) {
			intent.putExtra(
					"com.torlaren.minhang.jia.String",
					activity.imagePath);
			intent.putExtra(
					"com.torlaren.minhang.jia.Type",
					1);
		} else {
			intent.putExtra(
					"com.torlaren.minhang.jia.String",
					activity.videoPath);
			intent.putExtra(
					"com.torlaren.minhang.jia.Type",
					2);
			activity.videoView.stopPlayback();
		}
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

}
