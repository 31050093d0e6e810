/*
 * On long press, opens the full-screen photo viewer for a non-empty URL. It passes the URL and a
 * type value of 1 as extras and applies custom transition animations.
 */
package com.torlaren.minhang.codes.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.ui.activity.PhotoViewActivity;

public class PhotoLongClickListener implements View.OnLongClickListener {
    private Activity activity;
    private String url;
    
    public PhotoLongClickListener(String url, Activity activity) {
        this.url = url;
        this.activity = activity;
    }
    
    @Override
    public boolean onLongClick(View v) {
        // A null or empty URL still consumes the press but opens nothing.
        if (url != null && url.length() > 0) {
            Intent intent = new Intent(activity, PhotoViewActivity.class);
            intent.putExtra("com.torlaren.minhang.jia.String", url);
            intent.putExtra("com.torlaren.minhang.jia.Type", 1);
            activity.startActivity(intent);
            // overridePendingTransition has to follow startActivity to take effect for that
            // transition.
            activity.overridePendingTransition(R.anim.anim_7f04000c, R.anim.anim_7f04000f);
        }
        return true;
    }
}
