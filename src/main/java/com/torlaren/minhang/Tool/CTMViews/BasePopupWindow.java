/*
 * PopupWindow base that reports its dismissal to an optional OnPopupDismissListener and can be
 * closed by setting a dismiss-requested flag.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.content.Context;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    protected Context context;

    private OnPopupDismissListener dismissListener;

    private boolean dismissRequested;

    @Override
    public void onDismiss() {
        // The listener always receives false, whatever isDismissRequested holds.
        if (null != dismissListener) {
            dismissListener.onPopupDismissed(this, false);
        }
    }

    public void setDismissListener(OnPopupDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void dismissPopup() {
        dismiss();
    }

    /**
     * Setting true dismisses at once; false only clears the flag.
     */
    public void setDismissRequested(boolean requested) {
        dismissRequested = requested;
        if (dismissRequested)
            dismissPopup();
    }

    public boolean isDismissRequested() {
        return dismissRequested;
    }
}
