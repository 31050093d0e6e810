package com.torlaren.minhang.Tool.CTMViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A linear layout with on layout changed listener
 */
public class LinearLayoutResizeListener extends LinearLayout {

    /// The listener for params changed
    private ParamsChangedListener paramsChangedListener;

    public LinearLayoutResizeListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The listener is called after the children are laid out, on every layout pass, even when
        // changed is false. The bounds are relative to the parent.
        super.onLayout(changed, l, t, r, b);
        if (this.paramsChangedListener != null) {
            paramsChangedListener.onParamsChanged(l, t, r, b);
        }
    }

    /**
     * Setter for paramsChangedListener
     *
     * @param paramsChangedListener The listener notified on each layout
     */
    public void setParamsChangedListener(ParamsChangedListener paramsChangedListener) {
        this.paramsChangedListener = paramsChangedListener;
    }

}
