/*
 * Toggles the left fragment's notification category section on each click. Expanding hides
 * notifyItem1 and swaps notifyAllItem's background, collapsing reverses both, and the click is
 * logged first.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;

class LeftSlideToggleListener
    implements android.view.View.OnClickListener
{

    final LeftFragment leftFragment;
    /**
     * Starts false, so the first click hides notifyItem1 and sets expanded to true.
     */
    boolean expanded;

    LeftSlideToggleListener(LeftFragment fragment)
    {
        leftFragment = fragment;
        expanded = false;
    }

    public void onClick(View view)
    {
        HztApp.logButtonClick("\u4FA7\u6ED1\u901A\u77E5\u5206\u7C7B\u70B9\u51FB");
        if(expanded)
        {
            expanded = false;
            leftFragment.notifyItem1.setVisibility(View.VISIBLE);
            leftFragment.notifyAllItem.setBackgroundResource(R.drawable.drawable_7f0200ba);
        } else
        {
            leftFragment.notifyItem1.setVisibility(View.GONE);
            leftFragment.notifyAllItem.setBackgroundResource(R.drawable.drawable_7f0200bc);
            expanded = true;
        }
    }
}
