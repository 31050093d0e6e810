/*
 * Dialog button handler that closes the ForumInfoActivity when the positive button is pressed.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class DialogResultFinishListener implements OnButtonClickListener {

    final ForumInfoActivity activity;

    DialogResultFinishListener(ForumInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int which) {
        // Negative or neutral buttons leave the screen open.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.finish();
        }
    }
}
