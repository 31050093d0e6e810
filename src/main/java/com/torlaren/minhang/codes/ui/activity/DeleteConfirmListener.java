/*
 * Button listener for UserTimelineActivity's confirm dialog.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

/**
 * Confirms deleting the selected note on the user timeline (-1 is the confirm button).
 */
class DeleteConfirmListener implements OnButtonClickListener {
    final UserTimelineActivity activity;

    DeleteConfirmListener(UserTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int which) {
        // Only the positive button acts, by calling refreshAvatar; negative or neutral clicks do
        // nothing.
        if (which == DialogInterface.BUTTON_POSITIVE)
            activity.refreshAvatar();
    }
}
