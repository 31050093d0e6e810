/*
 * Keeps tab selection and the pager in step: the clicked child of tabStrip is marked selected and
 * every other child is deselected.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class EBooksListTabClickListener implements View.OnClickListener
{
    final EBooksListActivity activity;

    EBooksListTabClickListener(EBooksListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        for (int i = 0; i < activity.tabStrip.getChildCount(); i++)
        {
            View child = activity.tabStrip.getChildAt(i);

            if (child != view)
            {
                child.setSelected(false);
            }
            else
            {
                child.setSelected(true);
                // The pager moves only when the index changes; for example, tapping tab 2 while
                // selectedIndex is already 2 only reselects it.
                if (activity.selectedIndex != i)
                {
                    activity.selectedIndex = i;
                    activity.viewPager.setCurrentItem(i);
                }
            }
        }
    }
}
