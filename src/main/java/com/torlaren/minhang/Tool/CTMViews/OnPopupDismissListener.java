/*
 * Callback for a closed BasePopupWindow; BasePopupWindow.onDismiss always passes false.
 */
package com.torlaren.minhang.Tool.CTMViews;

public interface OnPopupDismissListener {
    public void onPopupDismissed(BasePopupWindow popup, boolean dismissRequested);
}
