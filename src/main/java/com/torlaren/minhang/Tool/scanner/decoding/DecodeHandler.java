/*
 * Decodes camera preview frames on the decode thread's looper. DecodeThread builds it with the
 * shared hint map, which is set on the reader once. Each DECODE message carries the frame bytes,
 * with the width in arg1 and the height in arg2. Each decode ends by sending exactly one
 * DECODE_SUCCEEDED or DECODE_FAILED message back to captureHandler. QUIT stops the looper, which
 * ends the decode thread.
 */
package com.torlaren.minhang.Tool.scanner.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torlaren.minhang.Tool.scanner.camera.CameraManager;

import java.util.Map;

/**
 * Runs on the decode thread: decodes one preview frame and tells the CaptureHandler whether it
 * held a code.
 */
final class DecodeHandler extends Handler {

    private final CaptureHandler captureHandler;
    /**
     * One reader is reused for every frame, and its hints are fixed in the constructor.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    DecodeHandler(Looper looper, CaptureHandler captureHandler, Map<DecodeHintType, Object> hints) {
        super(looper);
        this.captureHandler = captureHandler;
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == CaptureHandler.DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == CaptureHandler.QUIT) {
            // This runs on the decode thread, so it quits the loop that DecodeThread.run started.
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // reset runs on both outcomes so that state from this frame does not carry into the
            // next decode.
            reader.reset();
        }
        if (result != null) {
            Message message = Message.obtain(captureHandler, CaptureHandler.DECODE_SUCCEEDED, result);
            Bundle bundle = new Bundle();
            // The thumbnail is made only on success. It travels in the message's Bundle under
            // BARCODE_BITMAP, and the Result goes in obj.
            int[] pixels = source.renderThumbnail();
            Bitmap thumbnail = Bitmap.createBitmap(pixels, source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            bundle.putParcelable(CaptureHandler.BARCODE_BITMAP, thumbnail);
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(captureHandler, CaptureHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
