/*
 * Single-method callback with no arguments, invoked as onPull.
 */
package com.torlaren.minhang.Tool.CTMViews;

public interface OnPullListener {
    public void onPull();
}
