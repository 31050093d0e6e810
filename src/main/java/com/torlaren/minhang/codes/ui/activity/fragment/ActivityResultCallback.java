package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

/**
 * Reacts to a button choice from a dialog; only choice -1 starts the login flow, and every other
 * choice is ignored.
 */
class ActivityResultCallback implements OnButtonClickListener {
    final MainActivity activity;

    ActivityResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int choice) {
        if (choice == -1) {
            activity.startLogin();
        }
    }
}
