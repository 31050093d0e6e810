/*
 * Records mono 44100 Hz 16-bit audio from the microphone and has it encoded in the background by
 * LameUtil. start() builds the AudioRecord, the encoder and Mp3EncodeThread, then launches
 * RecordThread, which reads until stop() clears recording. volume holds the RMS of the latest
 * read.
 */
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class Mp3Recorder {
    private static final PcmFormat format;
    AudioRecord recorder;
    Mp3EncodeThread encodeThread;
    boolean recording;
    int volume;
    short[] audioBuffer;
    int bufferSize;

    static {
        format = PcmFormat.PCM_16BIT;
    }

    private File outputFile;

    public Mp3Recorder(File outputFile) {
        this.recorder = null;
        this.recording = false;
        this.outputFile = outputFile;
    }

    /**
     * Does nothing while recording. RecordThread.start sets the flag before the thread runs.
     */
    public void start() throws FileNotFoundException {
        if (!this.recording) {
            this.prepareRecorder();
            this.recorder.startRecording();
            (new RecordThread(this)).start();
        }

    }

    public void stop() {
        this.recording = false;
    }

    public boolean isRecording() {
        return this.recording;
    }

    private void prepareRecorder() throws FileNotFoundException {
        this.bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, format.getAudioEncoding());
        int bytesPerFrame = format.getBytesPerSample();
        // Rounds the buffer up to a whole multiple of 160 frames, matching the notification
        // period. A 3584-byte minimum is 1792 frames, padded by 128 to 1920, so bufferSize becomes
        // 3840.
        int frameSize = this.bufferSize / bytesPerFrame;
        if (frameSize % 160 != 0) {
            frameSize = frameSize + (160 - frameSize % 160);
            this.bufferSize = frameSize * bytesPerFrame;
        }
        this.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, format.getAudioEncoding(), this.bufferSize);
        this.audioBuffer = new short[this.bufferSize];
        LameUtil.init(44100, 1, 44100, 32, 7);
        this.encodeThread = new Mp3EncodeThread(this.outputFile, this.bufferSize);
        // The thread must be running before getHandler(), which waits until run() has created the
        // handler.
        this.encodeThread.start();
        this.recorder.setRecordPositionUpdateListener(this.encodeThread, this.encodeThread.getHandler());
        // Every 160 recorded frames trigger onPeriodicNotification, which encodes one queued
        // chunk.
        this.recorder.setPositionNotificationPeriod(160);
    }
}
