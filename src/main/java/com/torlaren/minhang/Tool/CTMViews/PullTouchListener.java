/*
 * Touch listener that checks, when a finger lifts, how near the scroll view is to its bottom, and
 * calls notifyScrollOver within 80 px.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.view.MotionEvent;
import android.view.View;

class PullTouchListener implements View.OnTouchListener {

    PullTouchListener(ElasticRefreshView rv) {
        refreshView = rv;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_UP:
            if (refreshView.scrollView != null) {
                // Remaining scroll distance: content 2000, view 800 and scrollY 1150 give 50,
                // which is within 80. The scroll view needs at least one child.
                int offset = refreshView.scrollView.getChildAt(0).getMeasuredHeight() - v.getHeight()
                        - v.getScrollY();
                if (offset <= 80) {
                    refreshView.notifyScrollOver();
                }
            }
            break;
        }
        // Returning false lets the view go on handling the touch, so scrolling is unaffected.
        return false;
    }

    final ElasticRefreshView refreshView;
}
