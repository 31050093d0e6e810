/*
 * Handles the stop message (what 1) on the encode thread's looper. It drains the queue, drops
 * pending messages, flushes and closes the output, then quits the looper so run() returns.
 */
package com.czt.mp3recorder;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class EncodeHandler extends Handler {
    WeakReference owner;

    public EncodeHandler(Mp3EncodeThread owner) {
        this.owner = new WeakReference<Mp3EncodeThread>(owner);
    }

    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            Mp3EncodeThread thread = (Mp3EncodeThread) this.owner.get();
            int encodedSamples = 0;
            // Stops only when the queue is empty, since encodeNextChunk returns 0 only then.
            do {
                encodedSamples = thread.encodeNextChunk();
            } while (encodedSamples > 0);

            this.removeCallbacksAndMessages(null);
            thread.flushAndClose();
            this.getLooper().quit();
        }

        super.handleMessage(msg);
    }
}
