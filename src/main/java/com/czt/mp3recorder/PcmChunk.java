/*
 * Holds a copy of one PCM read plus its valid sample count, so the recording buffer can be reused
 * for the next read.
 */
package com.czt.mp3recorder;

class PcmChunk {
    final Mp3EncodeThread owner;
    private short[] samples;
    private int length;

    public PcmChunk(Mp3EncodeThread owner, short[] samples, int length) {
        this.owner = owner;
        this.samples = samples.clone();
        this.length = length;
    }

    public short[] getSamples() {
        return this.samples;
    }

    public int getLength() {
        return this.length;
    }
}
