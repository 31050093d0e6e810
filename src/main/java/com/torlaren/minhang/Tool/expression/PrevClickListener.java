/*
 * Moves the expression gallery one page back and updates the dot indicator to match.
 */
package com.torlaren.minhang.Tool.expression;

import android.view.View;

class PrevClickListener implements View.OnClickListener
{
    final ExpressionPanel panel;

    PrevClickListener(final ExpressionPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void onClick(final View v)
    {
        final int position = panel.gallery.getSelectedItemPosition();
        // Does nothing on the first page, so the position never drops below 0.
        if (position > 0)
        {
            panel.gallery.setSelection(position - 1, true);
            panel.levelDrawable.setLevel(position - 1);
        }
    }
}
