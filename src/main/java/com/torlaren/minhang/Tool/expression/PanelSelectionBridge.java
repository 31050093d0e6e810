/*
 * Grid-cell selection callback that forwards each pick, with its code, icon and level, to whatever
 * listener the panel holds when the pick happens.
 */
package com.torlaren.minhang.Tool.expression;

import com.torlaren.minhang.Tool.emoji.OnExpressionSelectedListener;

class PanelSelectionBridge implements OnExpressionSelectedListener
{
    final ExpressionPanel panel;

    PanelSelectionBridge(final ExpressionPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void onSelected(final String expressionCode, final int resId,
            final int emoji_level)
    {
        panel.listener.onExpressionSelected(expressionCode, resId, emoji_level);
    }
}
