/*
 * Reacts to MediaRecorder limits during video capture: reaching the size limit shows a short toast
 * and then, like reaching the duration limit, ends recording through finishWithVideo; other info
 * codes are ignored.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.media.MediaRecorder;
import android.widget.Toast;

import com.torlaren.minhang.R;

class CameraRecorderInfoListener implements MediaRecorder.OnInfoListener {
    final CameraActivity activity;

    CameraRecorderInfoListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        switch (what) {
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                Toast.makeText(activity, R.string.msg_video_max_file_size_reached,
                        Toast.LENGTH_SHORT).show();
                // falls through to stop the recording
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                activity.finishWithVideo();
                break;
            default:
                break;
        }
    }
}
