/*
 * Handles a tab tap: tab type 1 closes the panel, and any other type switches the adapter to that
 * category and resets paging.
 */
package com.torlaren.minhang.Tool.expression;

import android.view.View;

import com.torlaren.minhang.Tool.CTMViews.DotLevelDrawable;

class TabClickListener implements View.OnClickListener
{
    final ExpressionPanel panel;

    private int tabType;

    private int notifyOnClose;

    public TabClickListener(final ExpressionPanel panel, final int tabType,
            final int notifyOnClose)
    {
        this.panel = panel;
        this.tabType = tabType;
        this.notifyOnClose = notifyOnClose;
    }

    @Override
    public void onClick(final View v)
    {
        if (tabType == 1)
        {
            panel.hide();
            // The owner is told the panel was hidden only when notifyOnClose is 0.
            if (notifyOnClose == 0)
                panel.listener.onVisibilityChanged(false);
        }
        else
        {
            panel.selectTab(tabType);
            panel.adapter.mode = tabType;
            panel.adapter.notifyDataSetChanged();
            panel.gallery.setSelection(0, true);
            // The page count may change with the mode, so a new indicator sized from the refreshed
            // adapter replaces the old one.
            panel.levelDrawable = new DotLevelDrawable(panel.adapter.getCount());
            panel.levelDrawable.setLevel(0);
            panel.pageIndicator.setImageDrawable(panel.levelDrawable);
        }
    }

}
