/*
 * Routes touches that one view receives to the pager's children. A DOWN is offered to each child
 * in order until one accepts it. The index of that child is kept so that the following MOVE and UP
 * go only to it, and it is cleared again on the next DOWN.
 */
package com.torlaren.minhang.codes.ui.activity.AccountAct;

import android.view.MotionEvent;
import android.view.View;

class ChildTouchDispatcher implements View.OnTouchListener {
    /**
     * Index of the child that accepted the current gesture; -1 means none does.
     */
    int activeIndex;
    final MainLoginController controller;
    View touchedChild;

    ChildTouchDispatcher(final MainLoginController controller) {
        this.controller = controller;
        this.activeIndex = -1;
    }

    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        boolean handled = false;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Resetting first means a DOWN that no child accepts leaves no child from an earlier
            // gesture active.
            this.activeIndex = -1;
            int index = 0;
            while (index < this.controller.accountPager.getChildCount()) {
                final View child;
                // A null child ends the search early, and the DOWN is reported as unhandled.
                if ((child = this.controller.accountPager.getChildAt(index)) == null) {
                    return handled;
                }
                if (child.dispatchTouchEvent(motionEvent)) {
                    handled = true;
                    // The view that received the touch is stored here, not the child that accepted
                    // it.
                    this.touchedChild = view;
                    this.activeIndex = index;
                    return handled;
                }
                ++index;
            }
            return handled;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (this.activeIndex != -1) {
                final View child;
                if ((child = this.controller.accountPager.getChildAt(this.activeIndex)) == null) {
                    return handled;
                }
                // Once the child accepts a MOVE, the index is cleared. Later moves and the UP are
                // then no longer forwarded, and a MOVE always returns false.
                if (child.dispatchTouchEvent(motionEvent)) {
                    this.activeIndex = -1;
                }
            }
        }
        else {
            // Actions other than DOWN, MOVE and UP, such as CANCEL, are not forwarded to any
            // child.
            if (motionEvent.getAction() != MotionEvent.ACTION_UP || this.activeIndex == -1) {
                return handled;
            }
            final View child;
            if ((child = this.controller.accountPager.getChildAt(this.activeIndex)) != null) {
                child.dispatchTouchEvent(motionEvent);
                // An UP counts as handled only when the active child still exists. The child's own
                // return value is ignored.
                handled = true;
            }

        }
        return handled;
    }
}
