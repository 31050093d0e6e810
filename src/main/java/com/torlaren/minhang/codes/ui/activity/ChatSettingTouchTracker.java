/*
 * Tells taps from drags on a view and ends the member panel's editing only for a tap. The down
 * point is recorded, any move of 6 pixels or more on either axis marks a drag, and the up event
 * acts only if no drag was seen.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class ChatSettingTouchTracker implements View.OnTouchListener {

    final ChatSettingActivity activity;

    private final int stateTap = 0;
    private final int stateMove = 1;
    /**
     * Reset to tap on each down event and after each up event, so every gesture starts fresh.
     */
    int gestureState = stateTap;
    int downX = 0;
    int downY = 0;

    ChatSettingTouchTracker(ChatSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                gestureState = stateTap;
                downX = (int) motionEvent.getX();
                downY = (int) motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动超过 6 像素视为滑动
                int delta_x = (int) motionEvent.getX() - downX;
                int delta_y = (int) motionEvent.getY() - downY;
                // For example, with a down at (100,100), a move to (104,105) stays a tap, while a
                // move to (94,100) gives -6 on x and becomes a drag.
                if (Math.abs(delta_x) >= 6 || Math.abs(delta_y) >= 6) {
                    gestureState = stateMove;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (gestureState == stateTap) {
                    if (this.activity.memberPanel != null) {
                        this.activity.memberPanel.stopEditing();
                    }
                }
                gestureState = stateTap;

                break;
        }
        // Never consumes the event, so the view keeps its own touch handling.
        return false;
    }
}
