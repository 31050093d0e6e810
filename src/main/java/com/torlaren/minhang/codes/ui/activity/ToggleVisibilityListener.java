/*
 * Click handler that shows or hides the filter strip: a visible list becomes GONE and any other
 * state becomes VISIBLE.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class ToggleVisibilityListener implements android.view.View.OnClickListener
{
    final FilterImageActivity activity;

    ToggleVisibilityListener(FilterImageActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        int visibility = activity.filterList.getVisibility();
        int i;
        // 0 is View.VISIBLE and 8 is View.GONE, so a list that is INVISIBLE is also made visible.
        if (visibility == 0)
            i = 8;
        else
            i = 0;
        activity.filterList.setVisibility(i);
    }
}
