/*
 * Moves the expression gallery one page forward and updates the dot indicator to match.
 */
package com.torlaren.minhang.Tool.expression;

import android.view.View;

class NextClickListener implements View.OnClickListener
{
    final ExpressionPanel panel;

    NextClickListener(final ExpressionPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void onClick(final View v)
    {
        final int length = panel.gallery.getCount();
        final int position = panel.gallery.getSelectedItemPosition();
        // Stops on the last page: with 3 pages and position 2, the check 2 < 2 fails and nothing
        // moves.
        if (position < length - 1)
        {
            panel.gallery.setSelection(position + 1, true);
            panel.levelDrawable.setLevel(position + 1);
        }
    }
}
