package com.torlaren.minhang.codes.listener;

import android.content.DialogInterface;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

/**
 * Runs the logout only for the positive button; any other button does nothing.
 */
class LogoutConfirmListener implements OnButtonClickListener {
    final LogoutHelper helper;

    LogoutConfirmListener(LogoutHelper logoutHelper) {
        this.helper = logoutHelper;
    }

    @Override
    public void onButtonClick(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.helper.performLogout();
        }
    }
}
