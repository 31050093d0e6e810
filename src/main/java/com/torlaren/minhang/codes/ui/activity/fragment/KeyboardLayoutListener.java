package com.torlaren.minhang.codes.ui.activity.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

import com.torlaren.minhang.modules.logger.LogUtils;

/**
 * Toggles the comment input panel as the soft keyboard opens or closes.
 */
class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity activity;

    KeyboardLayoutListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.rootLayout.getWindowVisibleDisplayFrame(activity.touchBounds);
        int layoutHeightDiff = activity.rootLayout.getRootView().getHeight() - activity.rootLayout.getHeight();
        // Example: root view 1920 px, visible frame 1100 px, gap 820 > 100, so the keyboard counts
        // as open. layoutHeightDiff is only logged.
        int frameHeightDiff = activity.rootLayout.getRootView().getHeight() - (activity.touchBounds.bottom - activity.touchBounds.top);
        LogUtils.e("rootLayout: heightDiff=" + layoutHeightDiff + " heightDiff2=" + frameHeightDiff);
        // a large gap between the root view and the visible frame means the soft keyboard is shown
        if (frameHeightDiff > 100) {
            activity.setInputVisible(true);
        } else if (activity.inputPanel.getVisibility() == View.VISIBLE) {
            activity.setInputVisible(false);
        }
    }
}
