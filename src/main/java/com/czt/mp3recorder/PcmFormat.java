package com.czt.mp3recorder;

/**
 * Pairs the byte width of a sample with the AudioFormat encoding constant passed to AudioRecord.
 */
public enum PcmFormat {
    PCM_8BIT(1, 3),
    PCM_16BIT(2, 2);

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
