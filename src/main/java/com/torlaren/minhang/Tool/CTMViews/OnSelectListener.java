/*
 * Callback receiving the SelectPopup, the chosen string and its position.
 */
package com.torlaren.minhang.Tool.CTMViews;

public interface OnSelectListener {
    public void onSelect(SelectPopup popup, String value, int position);
}
