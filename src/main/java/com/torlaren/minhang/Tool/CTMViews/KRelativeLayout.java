package com.torlaren.minhang.Tool.CTMViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * An extended RelativeLayout class holding an index
 */
public class KRelativeLayout extends RelativeLayout {

    /**
     * The index, -1 by default
     */
    private int index = -1;

    /**
     * The index is -1 until setIndex is called, and any int is stored without range checks.
     */
    public KRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * There is no single-argument constructor, so instances need an AttributeSet, as when inflated
     * from XML.
     */
    public KRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Getter for the index
     *
     * @return int
     */
    public int getIndex() {
        return index;
    }

    /**
     * Setter for the index
     *
     * @param index
     *            The new index
     */
    public void setIndex(int index) {
        this.index = index;
    }

}
