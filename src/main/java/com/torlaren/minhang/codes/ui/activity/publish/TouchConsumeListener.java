/*
 * Consumes every touch event without acting on it. Returning true means the view's own touch
 * handling, clicks included, never runs.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {
    final PublishInfoActivity activity;

    TouchConsumeListener(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
