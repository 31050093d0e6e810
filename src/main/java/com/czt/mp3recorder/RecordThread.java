/*
 * Reads microphone PCM in a loop while the recorder's flag is set, queuing each read for encoding
 * and updating volume. After stop() it releases the AudioRecord and sends the stop message that
 * ends encoding.
 */
package com.czt.mp3recorder;

import android.os.Message;

class RecordThread extends Thread {
    final Mp3Recorder recorder;

    RecordThread(Mp3Recorder mp3Recorder){
        super();
        recorder = mp3Recorder;
    }

    @Override
    public synchronized void start() {
        // Set before the thread starts, so run() never sees the flag still false.
        recorder.recording = true;
        super.start();
    }

    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        while(this.recorder.recording) {
            int readSize = this.recorder.recorder.read(this.recorder.audioBuffer, 0, this.recorder.bufferSize);
            if(readSize > 0) {
                this.recorder.encodeThread.queueSamples(this.recorder.audioBuffer, readSize);
                this.computeRms(this.recorder.audioBuffer, readSize);
            }
        }

        this.recorder.recorder.stop();
        this.recorder.recorder.release();
        this.recorder.recorder = null;
        Message.obtain(this.recorder.encodeThread.getHandler(), 1).sendToTarget();
    }

    private void computeRms(short[] audioBuffer, int readSize) {
        double sum = 0.0D;

        for(int i = 0; i < readSize; ++i) {
            sum += (double)(audioBuffer[i] * audioBuffer[i]);
        }

        if(readSize > 0) {
            // Example: samples 3 and 4 give sum 25, mean 12.5 and root about 3.54, stored as 3.
            this.recorder.volume = (int)Math.sqrt(sum / (double)readSize);
        }

    }
}
