// Stand-in for the native LAME library (JNI libmp3lame behind com.czt.mp3recorder.util.LameUtil), which
// cannot be had here: the same static calls, with the encoding handed on to the served pure-Java LAME port
// de.sciss:jump3r. Samples are 16-bit signed PCM; the MP3 bytes come back in the caller's buffer.
package com.czt.mp3recorder.util;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class LameUtil {
    private static LameEncoder encoder;
    private static int channels;

    /** Sets up the encoder: input rate, output channels, output rate, bit rate (kbps) and quality (0 best .. 9). */
    public static synchronized void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality) {
        close();
        channels = outChannel == 2 ? 2 : 1;
        // outSamplerate is not used here, so the output rate follows the encoder's own choice,
        // while the native library passes it to lame_set_out_samplerate.
        AudioFormat source = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, inSamplerate, 16, channels,
                channels * 2, inSamplerate, false);
        encoder = new LameEncoder(source, outBitrate, channels == 1 ? LameEncoder.CHANNEL_MODE_MONO
                : LameEncoder.CHANNEL_MODE_JOINT_STEREO, quality, false);
    }

    /** Encodes samples frames (left only when mono); returns the MP3 byte count written to mp3buf. */
    public static synchronized int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        if (encoder == null) return -1;
        byte[] pcm = new byte[samples * channels * 2];
        for (int i = 0, j = 0; i < samples; i++) {
            j = put(pcm, j, bufferLeft[i]);
            if (channels == 2) j = put(pcm, j, bufferRight[i]);
        }
        int step = encoder.getPCMBufferSize();
        byte[] out = new byte[encoder.getMP3BufferSize()];
        int written = 0;
        for (int off = 0; off < pcm.length; off += step) {
            int n = encoder.encodeBuffer(pcm, off, Math.min(step, pcm.length - off), out);
            if (n < 0) return n;
            if (written + n > mp3buf.length) return -1;
            System.arraycopy(out, 0, mp3buf, written, n);
            written += n;
        }
        return written;
    }

    /** Writes the encoder's last frames to mp3buf; returns their byte count. */
    public static synchronized int flush(byte[] mp3buf) {
        if (encoder == null) return -1;
        byte[] out = new byte[Math.max(encoder.getMP3BufferSize(), 7200)];
        int n = encoder.encodeFinish(out);
        if (n < 0) return n;
        n = Math.min(n, mp3buf.length);
        System.arraycopy(out, 0, mp3buf, 0, n);
        return n;
    }

    public static synchronized void close() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }

    private static int put(byte[] pcm, int j, short s) {
        pcm[j] = (byte) s;
        pcm[j + 1] = (byte) (s >> 8);
        return j + 2;
    }
}
