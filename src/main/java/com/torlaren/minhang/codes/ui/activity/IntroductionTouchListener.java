package com.torlaren.minhang.codes.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class IntroductionTouchListener implements View.OnTouchListener {
    final IntroductionActivity activity;

    IntroductionTouchListener(IntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records where the drag starts, truncated to int.
                activity.startX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // On the last page, dragging left more than 50 px from the start finishes the
                // intro. It is called on every move event past that distance.
                if (activity.currentPage == activity.pageImageIds.length - 1) {
                    float delta = activity.startX - event.getX();
                    if (Float.valueOf(delta) > 50.0F) {
                        activity.finishIntro();
                    }
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view still handles it.
        return false;
    }
}
