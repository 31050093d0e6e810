/*
 * Encodes recorded PCM through LameUtil on a dedicated looper thread and writes the result to a
 * file. The recording thread copies each read into pendingChunks via queueSamples. AudioRecord's
 * periodic notifications arrive on this thread's handler, and each one encodes one chunk and
 * appends the bytes to the output stream. Callers must start() the thread before getHandler(),
 * which blocks until run() has built the handler. A stop message to that handler drains the rest
 * and calls flushAndClose.
 */
package com.czt.mp3recorder;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class Mp3EncodeThread extends Thread implements AudioRecord.OnRecordPositionUpdateListener {
    private FileOutputStream output;
    private byte[] mp3Buffer;
    private EncodeHandler handler;
    private CountDownLatch initLatch = new CountDownLatch(1);
    /**
     * Synchronized because the recording thread adds while this thread removes.
     */
    private List pendingChunks = Collections.synchronizedList(new ArrayList<PcmChunk>());

    public Mp3EncodeThread(File outputFile, int bufferSize) throws FileNotFoundException {
        this.output = new FileOutputStream(outputFile);
        // Sized from the PCM buffer: bufferSize 3840 gives 7200 + 3840*2*1.25 = 16800 bytes.
        this.mp3Buffer = new byte[(int) (7200.0 + bufferSize * 2 * 1.25)];
    }

    public void run() {
        Looper.prepare();
        this.handler = new EncodeHandler(this);
        // Releases callers waiting in getHandler() only after handler is set.
        this.initLatch.countDown();

        Looper.loop();
    }

    public Handler getHandler() {
        try {
            this.initLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return this.handler;
    }

    public void onMarkerReached(AudioRecord recorder) {
    }

    public void onPeriodicNotification(AudioRecord recorder) {
        this.encodeNextChunk();
    }

    void flushAndClose() {
        int flushResult = LameUtil.flush(this.mp3Buffer);
        try {
            if (flushResult > 0) {
                this.output.write(this.mp3Buffer, 0, flushResult);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (this.output != null) {
                try {
                    this.output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            LameUtil.close();
        }

    }

    int encodeNextChunk() {
        int result = 0;

        if (this.pendingChunks.size() > 0) {
            // Takes the oldest chunk first, so bytes reach the file in recording order.
            PcmChunk chunk = (PcmChunk) this.pendingChunks.remove(0);
            short[] pcm = chunk.getSamples();
            int samples = chunk.getLength();
            // Returns the sample count, not the encoded size, so EncodeHandler keeps draining even
            // when the encoder emits no bytes for a chunk.
            result = samples;

            // Passes the same samples array for both input arguments.
            int encodedSize = LameUtil.encode(pcm, pcm, samples, this.mp3Buffer);

            if (encodedSize > 0) {
                try {
                    this.output.write(this.mp3Buffer, 0, encodedSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;

    }

    /**
     * sampleCount is the number of valid samples at the start of buffer.
     */
    public void queueSamples(short[] buffer, int sampleCount) {
        this.pendingChunks.add(new PcmChunk(this, buffer, sampleCount));
    }
}
