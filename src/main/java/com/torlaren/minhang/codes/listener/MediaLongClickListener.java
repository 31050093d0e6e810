/*
 * Decides from type whether a long press offers a save dialog. Type 2 uses the original-photo
 * message and type 10 uses the video message; every other type consumes the press and does
 * nothing.
 */
package com.torlaren.minhang.codes.listener;

import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.VideoCache;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

/**
 * Offers to save a media item after a long press. MediaSaveConfirmListener handles the dialog answer
 * and reads these fields directly.
 */
public class MediaLongClickListener implements View.OnLongClickListener {
    BaseActivity activity;
    int type;
    private final int typeImage = 1;
    private final int typeVideo = 2;
    VideoCache videoCache = VideoCache.getInstance();
    String url;
    String localPath;
    
    public MediaLongClickListener(BaseActivity activity, int type, String url, String localPath) {
        this.activity = activity;
        this.type = type;
        this.url = url;
        this.localPath = localPath;
    }
    
    @Override
    public boolean onLongClick(View v) {

        // Zero survives only on the early-return path; every path that reaches the dialog has set
        // a real string resource.
        int messageRes = 0;
        if (type == 2) {
            messageRes = R.string.photo_view_save_original_message;
        } else if (type == 10){
            messageRes = R.string.video_save;
        } else {
            return true;
        }

        // A failure while building or showing the dialog is only printed; the press is still
        // reported as handled.
        try {
            ViewUtils.showDialogWithButtonRes(activity, activity.getString(R.string.photo_view_save_original), activity.getString(messageRes),
                    R.string.app_ok, R.string.app_cancel, new MediaSaveConfirmListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning true on every path consumes the long press, so no ordinary click is delivered
        // after it.
        return true;
    }
    
}
