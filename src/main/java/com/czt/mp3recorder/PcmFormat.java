/*
 * Pairs each PCM sample width in bytes with its AudioFormat encoding constant. Mp3Recorder uses
 * the width to turn buffer sizes into frame counts.
 */
package com.czt.mp3recorder;

import android.media.AudioFormat;

public enum PcmFormat {
    PCM_8BIT(1, AudioFormat.ENCODING_PCM_8BIT),
    PCM_16BIT(2, AudioFormat.ENCODING_PCM_16BIT);

    private int bytesPerSample;
    private int audioEncoding;

    PcmFormat(int bytesPerSample, int audioEncoding) {
        this.bytesPerSample = bytesPerSample;
        this.audioEncoding = audioEncoding;
    }

    public int getBytesPerSample() {
        return this.bytesPerSample;
    }

    public int getAudioEncoding() {
        return this.audioEncoding;
    }
}
