/*
 * Keeps the scroll position inside the content's padded band after each touch ends. springBack
 * works out the band from the first child's padding and height and, when the position lies outside
 * it, starts a 300 ms Scroller move that OverScrollFlingTask drives through post.
 * OverScrollTopTask is posted after inflation, and OverScrollResetTask when the view first gets a
 * size, so both run after the current pass instead of inside it.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * A ScrollView whose content keeps its top and bottom padding as room to pull past either end. At
 * rest the padding is scrolled out of sight; after a pull into it the view springs back.
 */
public class OverScrollView extends ScrollView {

    final Scroller scroller;
    View contentView;

    public OverScrollView(Context context) {
        this(context, null);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new DecelerateInterpolator());
        // The platform edge glow is turned off; the content padding gives the pull room instead.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
            post(new OverScrollTopTask(this));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh == 0 singles out the first size the view receives; later resizes post nothing.
        if (contentView != null && oldh == 0) {
            post(new OverScrollResetTask(this));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super runs first, so the scroll from the final move is applied before springBack reads
        // getScrollY.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (contentView != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            springBack();
        }
        return handled;
    }

    /** Scrolls out of the top or bottom padding if the view rests inside it. */
    void springBack() {
        int top = contentView.getPaddingTop();
        // With 100 px top and bottom padding, content 1200 px high and view 600 px high, the band
        // is 100..500; Math.max keeps bottom at least top when the content is shorter than the
        // view, so short content rests at top.
        int bottom = Math.max(top, contentView.getHeight() - contentView.getPaddingBottom() - getHeight());
        int y = getScrollY();
        // Clamps y into top..bottom; a position already inside starts no animation.
        int target = y < top ? top : (y > bottom ? bottom : y);
        if (target != y) {
            scroller.startScroll(0, y, 0, target - y, 300);
            post(new OverScrollFlingTask(this));
        }
    }
}
