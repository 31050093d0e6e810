/*
 * Keeps one process-wide instance (init, then get) that holds the opened Camera, the chosen
 * preview size and two cached rectangles; get() returns null until init has run. Callers open it
 * on a surface, then ask for one preview frame or one focus pass at a time. Each callback sends a
 * single message to the given Handler and then forgets it, so the caller must ask again for the
 * next frame. stopPreview detaches both callbacks, and close releases the camera and drops the
 * cached rectangles so they are worked out again next time.
 */
package com.torlaren.minhang.Tool.scanner.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera for the barcode scanner: opens it on a preview surface, hands preview
 * frames and auto-focus results to a Handler, and knows the framing rectangle (the square in the
 * middle of the screen that the viewfinder shows and the decoder reads).
 */
public final class CameraManager {

    /**
     * Bounds in screen pixels for the side of the framing square.
     */
    private static final int MIN_FRAME = 240;
    private static final int MAX_FRAME = 720;
    /**
     * Delay before a focus result is delivered, which spaces out the repeated focus requests made
     * by the message handler.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private Point previewSize;
    private boolean previewing;

    private final PreviewCallback previewCallback = new PreviewCallback();
    private final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();

    public static void init(Context context) {
        if (cameraManager == null) {
            // The application context is stored so that the long-lived singleton does not keep an
            // Activity alive.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera (once) and starts the preview on the given surface.
     */
    public void open(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // when the device has none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            // The preview size is chosen only when the camera is first opened; opening again on a
            // new surface reuses it.
            previewSize = choosePreviewSize(parameters);
            parameters.setPreviewSize(previewSize.x, previewSize.y);
            camera.setParameters(parameters);
        }
        // Runs on every open, so a new surface, for example after a pause, is attached to the
        // already-open camera.
        camera.setPreviewDisplay(holder);
        startPreview();
    }

    public void close() {
        if (camera != null) {
            // The preview is stopped and the callbacks detached before release, so no message
            // follows the release.
            stopPreview();
            camera.release();
            camera = null;
        }
        // Cleared even when no camera was open, so display metrics are read afresh on the next
        // use.
        framingRect = null;
        framingRectInPreview = null;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The preview callback is removed first and both helpers forget their handlers, so no
            // frame or focus message is sent after stopping.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as message what (arg1 width, arg2 height, obj data). */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, what);
            // A one-shot callback fires for a single frame, and PreviewCallback also drops its
            // handler after sending, so every frame needs a new request.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /** When focus settles, message what goes to handler after a short pause. */
    public void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing) {
            autoFocusCallback.setHandler(handler, what);
            try {
                // If this throws, the handler stays set but no focus message ever arrives, so a
                // focus loop that waits for that message ends here.
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // no auto focus on this camera
            }
        }
    }

    /** The square in the middle of the screen, in screen pixels. */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // On a 1080x1920 screen the side is 1080 * 3 / 4 = 810, capped to 720, so left = 180,
            // top = 600 and the rectangle is (180, 600, 900, 1320); on 320x480 the side is 240,
            // which the minimum keeps.
            int side = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 4;
            side = Math.max(MIN_FRAME, Math.min(MAX_FRAME, side));
            int left = (dm.widthPixels - side) / 2;
            int top = (dm.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The framing rectangle in preview-frame coordinates. */
    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect rect = new Rect(getFramingRect());
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Before open has chosen a preview size, the screen rectangle is used unscaled and
            // stays cached until close.
            if (previewSize != null) {
                // Each edge is scaled by preview size over screen size per axis, with integer
                // division: a 1920x1080 preview on that 1080x1920 screen turns left 180 into 320,
                // right 900 into 1600, top 600 into 337 and bottom 1320 into 742.
                rect.left = rect.left * previewSize.x / dm.widthPixels;
                rect.right = rect.right * previewSize.x / dm.widthPixels;
                rect.top = rect.top * previewSize.y / dm.heightPixels;
                rect.bottom = rect.bottom * previewSize.y / dm.heightPixels;
            }
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /** The part of a preview frame inside the framing rectangle, as luminance for the decoder. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        // Clamping keeps the crop inside the frame: left and top stay within 0..size-1, and width
        // and height shrink to fit, so a frame 640 wide with rect.left 320 and rect.width() 400
        // gives w = 320.
        int left = Math.max(0, Math.min(rect.left, width - 1));
        int top = Math.max(0, Math.min(rect.top, height - 1));
        int w = Math.min(rect.width(), width - left);
        int h = Math.min(rect.height(), height - top);
        // The last argument asks the luminance source for no horizontal flip.
        return new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false);
    }

    private Point choosePreviewSize(Camera.Parameters parameters) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The size whose pixel count is closest to the screen's wins, whatever its aspect ratio,
        // and on a tie the earlier size is kept: a 1080x1920 screen has 2073600 pixels, so
        // 1920x1080 (difference 0) beats 1280x720. With no supported list, the camera's current
        // preview size is kept.
        int screen = dm.widthPixels * dm.heightPixels;
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            int bestDiff = Integer.MAX_VALUE;
            for (Camera.Size size : sizes) {
                int diff = Math.abs(size.width * size.height - screen);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        return new Point(best.width, best.height);
    }

    final class PreviewCallback implements Camera.PreviewCallback {
        private Handler handler;
        private int what;

        void setHandler(Handler handler, int what) {
            this.handler = handler;
            this.what = what;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Frames that arrive before a request, or after delivery cleared the handler, are
            // dropped.
            if (handler != null && previewSize != null) {
                Message message = handler.obtainMessage(what, previewSize.x, previewSize.y, data);
                message.sendToTarget();
                // Clearing the handler makes delivery single-use even if the camera calls back
                // again.
                handler = null;
            }
        }
    }

    final class AutoFocusCallback implements Camera.AutoFocusCallback {
        private Handler handler;
        private int what;

        void setHandler(Handler handler, int what) {
            this.handler = handler;
            this.what = what;
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (handler != null) {
                // The boolean outcome travels boxed in obj.
                handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL_MS);
                handler = null;
            }
        }
    }
}
