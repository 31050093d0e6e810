/*
 * Callback told which ActionDialog button was pressed, as a DialogInterface constant.
 */
package com.torlaren.minhang.Tool.CTMViews;

public interface OnButtonClickListener {
    public void onButtonClick(int which);
}
