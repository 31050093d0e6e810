/*
 * Turns alignment-change events into ActivityActivity navigation by calling the activity's back or
 * filter-popup methods.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

class ActivityBackListener implements AlignChangeListener
{
    /**
     * The activity that receives the back and filter-popup calls.
     */
    final ActivityActivity activity;

    ActivityBackListener(ActivityActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAlignChanged(Alignment alignment)
    {
        // LEFT goes back and RIGHT shows the filter popup. Other alignments do nothing.
        if (alignment == Alignment.LEFT)
        {
            activity.onBackPressed();
        }
        else if (alignment == Alignment.RIGHT)
        {
            activity.showFilterPopup();
        }
    }
}
