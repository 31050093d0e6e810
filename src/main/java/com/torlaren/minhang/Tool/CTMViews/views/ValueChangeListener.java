/*
 * Receives a NumberPicker together with its old and new integer values.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

public interface ValueChangeListener {

    void onValueChange(NumberPicker picker, int oldVal, int newVal);
}
