/*
 * Turns gestures on a HorizontalListView into list actions. Down and fling are handed to the list,
 * and a fling first reports a fling scroll state. A scroll adds the horizontal distance to the
 * list's pending nextX while holding the list's lock, then asks for a new layout. Taps and long
 * presses find the child under the finger by its screen bounds and report its adapter position,
 * which is leftViewIndex + 1 + the child's index.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {
    final HorizontalListView listView;

    HorizontalGestureListener(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return this.listView.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        // The scroll listener gets null as its view argument, so listeners must not rely on that
        // argument.
        if (this.listView.scrollListener != null)
            this.listView.scrollListener.onScrollStateChanged(null,
                    AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        return this.listView.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        synchronized (this.listView) {
            HorizontalListView view = this.listView;
            // Holding the same lock that the data observer takes keeps the offset and the flag
            // under one monitor; the int cast drops the fraction, so 3.7 adds 3.
            view.nextX += (int) distanceX;
        }
        if (this.listView.scrollListener != null)
            this.listView.scrollListener
                    .onScrollStateChanged(null,
                            AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        this.listView.requestLayout();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Raw coordinates are measured on the screen, which matches getLocationOnScreen in
        // isChildAt.
        int x = (int) e.getRawX();
        int y = (int) e.getRawY();
        int childCount = listView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = listView.getChildAt(i);
            if (isChildAt(child, x, y)) {
                if (listView.itemClickListener != null) {
                    // Position example: if leftViewIndex is 4, the third child (i = 2) is reported
                    // as item 7, together with the adapter's id for that item.
                    listView.itemClickListener.onItemClick(listView, child,
                            listView.leftViewIndex + 1 + i,
                            listView.adapter.getItemId(listView.leftViewIndex + 1 + i));
                }
                if (listView.itemSelectedListener != null) {
                    listView.itemSelectedListener.onItemSelected(
                            listView,
                            child,
                            listView.leftViewIndex + 1 + i,
                            listView.adapter
                                    .getItemId(listView.leftViewIndex + 1 + i));
                }
                // Only the first child that contains the point is reported.
                break;
            }
        }

        // afterSingleTap runs whether or not the tap hit a child.
        this.listView.afterSingleTap();

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        int x;
        int y;
        int childCount;

        // With no long-click listener, the press is ignored and no hit test is done.
        if (listView.itemLongClickListener != null) {
            x = (int) e.getRawX();
            y = (int) e.getRawY();
            childCount = listView.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View child = listView.getChildAt(i);
                if (isChildAt(child, x, y)) {
                    listView.itemLongClickListener.onItemLongClick(listView, child,
                            listView.leftViewIndex + 1 + i,
                            listView.adapter.getItemId(i + (listView.leftViewIndex + 1)));
                    break;
                }
            }
        }
    }

    private boolean isChildAt(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int right = left + view.getWidth();
        int top = location[1];
        int bottom = top + view.getHeight();
        // The edges count as inside, so a point on the border shared by two neighbouring children
        // matches the earlier child first.
        return (x >= left) && (x <= right) && (y >= top)
                && (y <= bottom);
    }
}
