/*
 * A static-only test helper. drain calls the recorder's encodeThread.encodeNextChunk over and
 * over, one chunk per call, until the call returns 0 or less.
 */
package com.czt.mp3recorder;

/**
 * On a device AudioRecord calls the encoder's onPeriodicNotification while recording, so the MP3 grows as
 * samples come in; Robolectric's AudioRecord sends no such notifications. Tests call drain to do that work.
 */
public final class EncoderPump {
    private EncoderPump() {
    }

    /** Encodes what the recorder has taken in so far, as the periodic notifications would have. */
    public static void drain(Mp3Recorder recorder) {
        while (recorder.encodeThread.encodeNextChunk() > 0) {
        }
    }
}
