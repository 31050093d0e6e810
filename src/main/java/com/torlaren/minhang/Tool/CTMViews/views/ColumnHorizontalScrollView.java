/*
 * Horizontal scroller that shows or hides left and right arrow indicators from the scroll offset,
 * its own width and the width of a content view. setup hands in the activity, the threshold and
 * the views. The arrows change only in onScrollChanged, so they keep their current state until the
 * first scroll.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class ColumnHorizontalScrollView extends HorizontalScrollView {


    private Activity activity;
    private int hideThreshold = 0;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private View contentView;
    private View leftView;
    private View rightView;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * setup must run before any scroll, because activity is read without a null check. If any of
     * the five views is null, or the activity is finishing, the arrows are left unchanged.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!activity.isFinishing() && contentView != null && leftArrow != null && rightArrow != null && leftView != null && rightView != null) {
            // Both arrows hide when the content is no wider than hideThreshold; otherwise the left
            // arrow hides at the left end and the right arrow at the right end.
            if (contentView.getWidth() <= hideThreshold) {
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.GONE);
            } else {
                leftArrow.setVisibility(l == 0 ? View.GONE : View.VISIBLE);
                // Example: with a view width of 400 and a content width of 1000, only the right
                // arrow shows at l=0. At l=600, 600+400>=1000, so only the left arrow shows.
                rightArrow.setVisibility(l + getWidth() >= contentView.getWidth() ? View.GONE : View.VISIBLE);
            }
        }
    }

    public void setup(Activity activity, int hideThreshold, View contentView, ImageView leftArrow, ImageView rightArrow, View leftView, View rightView) {
        this.activity = activity;
        this.hideThreshold = hideThreshold;
        this.contentView = contentView;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
        this.leftView = leftView;
        this.rightView = rightView;
    }
}
