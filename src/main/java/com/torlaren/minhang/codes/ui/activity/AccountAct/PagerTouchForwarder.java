/*
 * Forwards every touch on the view it is attached to straight into the shared account pager. The
 * pager's own result is returned, so the touch counts as consumed only when the pager handles it.
 */
package com.torlaren.minhang.codes.ui.activity.AccountAct;

import android.view.MotionEvent;
import android.view.View;

class PagerTouchForwarder implements View.OnTouchListener {
    final MainLoginController controller;

    PagerTouchForwarder(final MainLoginController controller) {
        this.controller = controller;
    }

    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        return this.controller.accountPager.dispatchTouchEvent(motionEvent);
    }
}
