package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.DialogInterface;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

/**
 * Reacts to a button choice from a dialog; only the positive button starts the login flow, and every other
 * choice is ignored.
 */
class ActivityResultCallback implements OnButtonClickListener {
    final MainActivity activity;

    ActivityResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startLogin();
        }
    }
}
