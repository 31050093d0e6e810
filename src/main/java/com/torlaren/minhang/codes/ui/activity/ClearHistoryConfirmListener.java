/*
 * Receives the clear-history dialog's button; only the positive button acts, calling
 * reportEntryTime on the activity reached through the parent click listener.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class ClearHistoryConfirmListener implements OnButtonClickListener {

    final ClearHistoryClickListener parent; // 这里不是ChatSettingActivity而是ClearHistoryClickListener

    ClearHistoryConfirmListener(ClearHistoryClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onButtonClick(int which) {
        // -1 为确认按钮
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.parent.activity.reportEntryTime();
        }
    }
}
