/*
 * Opens AfterCameraActivity when the activity holds a video, passing the video path, type 2 and
 * flag true and expecting a result under request code 16. For non-video content the click does
 * nothing.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.codes.ui.activity.AfterCameraActivity;

class PreviewClickListener implements View.OnClickListener {
    final PublishInfoActivity activity;

    PreviewClickListener(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AfterCameraActivity.class);
        if (activity.isVideo) {
            intent.putExtra("com.torlaren.minhang.jia.String", activity.videoPath);
            intent.putExtra("com.torlaren.minhang.jia.Type", 2);
            intent.putExtra("com.torlaren.minhang.jia.flag", true);
            activity.startActivityForResult(intent, 16);
            return;
        }

    }
}
