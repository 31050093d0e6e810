/*
 * Single-method callback with no arguments, invoked as onHeaderReleased.
 */
package com.torlaren.minhang.Tool.CTMViews;

public interface OnHeaderListener {
    public void onHeaderReleased();
}
