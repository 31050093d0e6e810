/*
 * Sets the header icon of the user timeline after a cover image loads. When entryType is -1 it
 * shows the loaded bitmap itself; otherwise it shows a fixed drawable chosen by entryType. A
 * failed state, or a missing bitmap, leaves the header unchanged.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.util.CrashReporter;

class CoverImageCallback implements TaskListener {

    final UserTimelineActivity activity;

    CoverImageCallback(final UserTimelineActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onComplete(int state, ApiException exception) {
        // Needs both a success state and a non-null coverBitmap; otherwise the header keeps
        // whatever it showed before.
        if (state == 0 && activity.coverBitmap != null) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            int w = dm.widthPixels;
            float ratio = 0;
            try {
                // Height over width: a bitmap 1080 wide and 540 high gives 0.5.
                ratio = activity.coverBitmap.getHeight() * 1.0F / activity.coverBitmap.getWidth();
            }catch (NullPointerException e){
                CrashReporter.logEvent("coverBitmapValue",
                        activity.coverBitmap.toString());
            }
            // Only -1 shows the downloaded cover. The values 1, 3, 4, 5 and 6 each swap in their
            // own drawable instead, and any other value leaves the header unchanged.
            if (activity.entryType == -1) {
                activity.headerIcon.setImageBitmap(activity.coverBitmap);
            } else {
                switch (activity.entryType) {
                    case 1:
                        activity.headerIcon.setImageDrawable(activity.getResources().
                                getDrawable(R.drawable.drawable_7f020093));
                        break;
                    case 3:
                        activity.headerIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.drawable_7f020092));
                        break;
                    case 4:
                        activity.headerIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.drawable_7f020091));
                        break;
                    case 5:
                        activity.headerIcon.setImageDrawable(activity.getResources().
                                getDrawable(R.drawable.drawable_7f020094));
                        break;
                    case 6:
                        activity.headerIcon.setImageDrawable(activity.getResources().
                                getDrawable(R.drawable.drawable_7f020095));
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
