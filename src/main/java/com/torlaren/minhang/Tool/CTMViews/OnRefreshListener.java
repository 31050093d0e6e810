/*
 * Single-method callback with no arguments, invoked as onRefresh.
 */
package com.torlaren.minhang.Tool.CTMViews;

public interface OnRefreshListener {
    public void onRefresh();
}
