/*
 * Callbacks the panel's owner receives for visibility changes and picks.
 */
package com.torlaren.minhang.Tool.expression;

public interface ExpressionListener
{
    void onVisibilityChanged(boolean isVisible);

    void onExpressionSelected(String expressionCode, int resId, int emojiLevel);
}
