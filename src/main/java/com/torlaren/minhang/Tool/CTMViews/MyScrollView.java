/*
 * ScrollView that leaves mostly horizontal gestures alone, speeds up flings and reports to an
 * OnToggleListener whether the content is moving. onInterceptTouchEvent sums absolute movement per
 * gesture and declines to intercept once horizontal travel exceeds vertical. onTouchEvent, fling
 * and onScrollChanged share the listener: touch down, move and fling start send true, while touch
 * up and the end of a fling send false.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private OnToggleListener scrollListener = null;

    /**
     * Per-gesture totals of absolute movement, reset on each ACTION_DOWN, so back-and-forth motion
     * adds up instead of cancelling out.
     */
    private float totalDy;
    private float totalDx;
    private float lastX;
    private float lastY;

    private boolean flinging;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnToggleListener l) {
        this.scrollListener = l;
    }

    // 横向移动时不拦截触摸事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean bResult = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDy = 0;
                totalDx = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                totalDx += Math.abs(x-lastX);
                totalDy += Math.abs(y-lastY);
                lastX = x;
                lastY = y;
                // Example: moves of (6,2) then (-5,1) give totalDx 11 and totalDy 3, so false is
                // returned and super is not consulted for this event.
                if (totalDx > totalDy) {// 横向移动大于上下移动
                    return bResult;
                }
                break;
            default:
                break;
        }
        // Exceptions from the framework's intercept logic are printed and treated as not
        // intercepting.
        try {
            bResult =  super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bResult;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean bResult = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (this.scrollListener != null) {
                    this.scrollListener.onToggle(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.scrollListener != null) {
                    this.scrollListener.onToggle(false);
                }
                break;
        }
        try {
            bResult = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return bResult;
    }

    @Override
    public void fling(int velocityY) {
        // Multiplying before dividing keeps integer precision: a velocity of 1001 becomes 1501
        // rather than 1500.
        super.fling(3*velocityY/2);
        flinging = true;
        if (scrollListener != null) {
            scrollListener.onToggle(flinging);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A fling counts as finished when a scroll step is under 2 pixels, t reaches the view's
        // measured height, or t is back at 0; the flag is cleared first so the listener hears
        // false only once.
        if (flinging &&
                (Math.abs(t - oldt) < 2 || t >= getMeasuredHeight() || t == 0)) {
            flinging = false;
            if (scrollListener != null) {
                scrollListener.onToggle(flinging);
            }
        }
    }
}
