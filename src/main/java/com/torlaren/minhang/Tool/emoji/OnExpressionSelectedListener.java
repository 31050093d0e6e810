/*
 * Receives a picked expression's code text, drawable id and type number.
 */
package com.torlaren.minhang.Tool.emoji;

public interface OnExpressionSelectedListener {
    public void onSelected(String text, int resId, int type);
}
