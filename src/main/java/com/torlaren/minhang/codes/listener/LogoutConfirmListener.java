package com.torlaren.minhang.codes.listener;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

/**
 * Runs the logout only for button value -1; any other button does nothing.
 */
class LogoutConfirmListener implements OnButtonClickListener {
    final LogoutHelper helper;

    LogoutConfirmListener(LogoutHelper logoutHelper) {
        this.helper = logoutHelper;
    }

    @Override // com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener
    public void onButtonClick(int which) {
        if (which == -1) {
            this.helper.performLogout();
        }
    }
}
