/*
 * Treats a change to Alignment.LEFT on a custom view as the back button of the invite screen. It
 * runs the back press and then logs a button-click label; other alignments do nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.codes.HztApp;

class InviteBackListener implements AlignChangeListener {
    final InviteActivity activity;

    InviteBackListener(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAlignChanged(Alignment align) {
        if (align == Alignment.LEFT) {
            activity.onBackPressed();
            HztApp.logButtonClick("添加好友返回按钮");
        }
    }
}
