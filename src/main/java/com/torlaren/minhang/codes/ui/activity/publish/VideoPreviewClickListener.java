/*
 * Logs the click on the choice screen's video button. Then, only for video content, it opens
 * AfterCameraActivity with the video path, type 2 and flag true under request code 16.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.AfterCameraActivity;

class VideoPreviewClickListener implements View.OnClickListener {
    final PublishInfoChoiceActivity activity;

    VideoPreviewClickListener(PublishInfoChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HztApp.logButtonClick("发表视频按钮");
        Intent intent = new Intent(activity, AfterCameraActivity.class);
        // The click is logged and the intent built even without a video, but nothing is launched
        // in that case.
        if (activity.isVideo) {
            intent.putExtra("com.torlaren.minhang.jia.String",
                    activity.videoPath);
            intent.putExtra("com.torlaren.minhang.jia.Type", 2);
            intent.putExtra("com.torlaren.minhang.jia.flag", true);
            activity.startActivityForResult(intent, 16);
            return;
        }
    }
}
