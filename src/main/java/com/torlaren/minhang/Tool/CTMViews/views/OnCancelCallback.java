/*
 * Single callback with no arguments, onCancel, that reports a cancellation.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

public interface OnCancelCallback {

    public abstract void onCancel();
}
