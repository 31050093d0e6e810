/*
 * Listener for the error dialog NoteSendCallback shows on an unhandled status; its click handler
 * takes no action for any button.
 */
package com.torlaren.minhang.Tool.util;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class NoteSendCancelListener implements OnButtonClickListener {
    final NoteSendCallback callback;

    NoteSendCancelListener(NoteSendCallback noteSendCallback) {
        this.callback = noteSendCallback;
    }

    @Override
    public void onButtonClick(int buttonId) {
    }
}
