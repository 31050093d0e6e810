/*
 * Message handler tied to ChatEntryActivity that leaves each message to the base Handler's default
 * handling, whatever its what code.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.os.Handler;
import android.os.Message;

class ChatMessageHandler extends Handler {
    final ChatEntryActivity activity;

    ChatMessageHandler(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int mk = msg.what;
        super.handleMessage(msg);
    }
}
