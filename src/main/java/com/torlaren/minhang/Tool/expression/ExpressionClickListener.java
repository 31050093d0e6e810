/*
 * Click handler for one grid cell; it hands that cell's expression code and icon resource to the
 * panel's selection callback.
 */
package com.torlaren.minhang.Tool.expression;

import android.view.View;

class ExpressionClickListener implements View.OnClickListener
{
    final ExpressionPanel panel;

    final String expressionCode;

    final int iconResId;

    ExpressionClickListener(final ExpressionPanel panel,
            final String expressionCode, final int iconResId)
    {
        this.panel = panel;
        this.expressionCode = expressionCode;
        this.iconResId = iconResId;
    }

    @Override
    public void onClick(final View v)
    {
        // The level is always 5, which matches the category the grid cells are built from.
        panel.selectionCallback.onSelected(expressionCode, iconResId,
                5);
    }
}
