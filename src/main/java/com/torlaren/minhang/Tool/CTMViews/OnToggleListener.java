/*
 * Callback receiving the new on or off state as a boolean.
 */
package com.torlaren.minhang.Tool.CTMViews;

public interface OnToggleListener {
    public void onToggle(boolean on);
}
