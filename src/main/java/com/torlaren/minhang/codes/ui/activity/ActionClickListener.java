/*
 * Click handler that asks the filter activity to remove the page currently shown, keeping no state
 * of its own.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class ActionClickListener implements android.view.View.OnClickListener
{
    final FilterImageActivity activity;

    ActionClickListener(FilterImageActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.removeCurrentPage();
    }
}
