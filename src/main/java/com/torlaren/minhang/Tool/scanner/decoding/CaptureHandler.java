/*
 * Runs a three-state loop: SUCCESS means no frame is pending, PREVIEW means a frame request or
 * decode is in flight, and DONE means quit was called. Frames go from CameraManager to the decode
 * thread's handler as DECODE; DECODE_SUCCEEDED and DECODE_FAILED come back here, and each failure
 * requests the next frame. AUTO_FOCUS re-arms focusing only while in PREVIEW, and RESTART_PREVIEW
 * begins a new round after a success. Possible result points found while decoding go straight to
 * the viewfinder view.
 */
package com.torlaren.minhang.Tool.scanner.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.torlaren.minhang.Tool.scanner.camera.CameraManager;
import com.torlaren.minhang.codes.ui.activity.BarScannerActivity;

import java.util.Vector;

/**
 * Drives scanning for BarScannerActivity on the main thread: keeps the camera focusing, sends
 * preview frames to the decode thread until one holds a code, then hands the result and a
 * thumbnail of the frame to the activity.
 */
public final class CaptureHandler extends Handler {

    /**
     * Message codes shared within the package; AUTO_FOCUS and DECODE are also the what values
     * handed to CameraManager.
     */
    static final int AUTO_FOCUS = 1;
    static final int DECODE = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;
    static final int RESTART_PREVIEW = 5;
    static final int QUIT = 6;
    static final String BARCODE_BITMAP = "barcode_bitmap";

    private enum State { PREVIEW, SUCCESS, DONE }

    private final BarScannerActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureHandler(BarScannerActivity activity, Vector decodeFormats, String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                CaptureHandler.this.activity.getViewfinderView().addPossibleResultPoint(point);
            }
        });
        decodeThread.start();
        // Starting in SUCCESS lets restartPreviewAndDecode pass its state check and send the first
        // frame and focus requests.
        state = State.SUCCESS;
        // startPreview does nothing if the camera is already previewing.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // Keep focusing while scanning.
                if (state == State.PREVIEW) {
                    // After a success or quit no new request is made, so the focus chain stops
                    // until a restart.
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                // SUCCESS stops the focus loop and lets a later RESTART_PREVIEW start another
                // round.
                state = State.SUCCESS;
                // A message without the bitmap extra passes a null thumbnail.
                Bitmap barcode = message.getData() == null ? null
                        : (Bitmap) message.getData().getParcelable(BARCODE_BITMAP);
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                // Try the next frame.
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
            default:
                break;
        }
    }

    /** Stops the preview and the decode thread; no message reaches the activity afterwards. */
    public void quit() {
        // DONE is set first, so any AUTO_FOCUS or RESTART_PREVIEW message handled later does
        // nothing.
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            // Waits at most half a second for the decode thread to end, then carries on either
            // way; an interrupt while waiting is ignored.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Removing queued messages after the join also catches anything the decode thread posted
        // while it was finishing.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            // The frame goes to the decode thread's handler, not to this one; a failed decode then
            // asks for the next frame.
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
