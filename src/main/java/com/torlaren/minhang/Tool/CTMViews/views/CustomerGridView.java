/*
 * GridView that swallows drag gestures but lets other touch events through.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class CustomerGridView extends GridView {

    public CustomerGridView(Context context) {

        super(context);

    }

    public CustomerGridView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public CustomerGridView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }

    // 拦截滑动事件，使网格本身不滚动
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Returning true for each ACTION_MOVE consumes it before GridView sees it, so the grid
        // cannot scroll. Down and up events still reach it, so taps still work.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);

    }

}
