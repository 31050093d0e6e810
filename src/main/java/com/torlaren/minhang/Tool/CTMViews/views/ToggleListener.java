/*
 * Single callback that reports a toggle, passing true for open and false otherwise.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

public interface ToggleListener {
    public abstract void onToggle(boolean open);
}
