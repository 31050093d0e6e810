/*
 * Adapter-side selection callback that forwards each expression picked in the gallery pages
 * straight to the owner's ExpressionListener, passing the level through unchanged.
 */
package com.torlaren.minhang.Tool.expression;

import com.torlaren.minhang.Tool.emoji.OnExpressionSelectedListener;

class ExpressionSelectionBridge implements OnExpressionSelectedListener
{
    final ExpressionPanel panel;

    final ExpressionListener listener;

    ExpressionSelectionBridge(final ExpressionPanel panel,
            final ExpressionListener listener)
    {
        this.panel = panel;
        this.listener = listener;
    }

    @Override
    public void onSelected(final String expressionCode, final int resId,
            final int emoji_level)
    {
        listener.onExpressionSelected(expressionCode, resId, emoji_level);
    }
}
