/*
 * Refreshes the play URL only when the dialog's positive button is pressed; any other button does
 * nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class StreamingConfirmCallback implements OnButtonClickListener {
    final StreamingMediaPlayActivity activity;

    StreamingConfirmCallback(StreamingMediaPlayActivity activity) {
        this.activity = activity;
    }

    public void onButtonClick(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.activity.refreshPlayUrl();
        }
    }
}
