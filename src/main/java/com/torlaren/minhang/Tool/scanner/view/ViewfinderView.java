/*
 * Paints the scanner overlay from CameraManager's framing rectangle. The decode side feeds
 * candidate points through addPossibleResultPoint, which keeps the latest twenty in a list guarded
 * by its own lock. onDraw scales those points from preview coordinates into the on-screen
 * rectangle. drawViewfinder empties the list for a fresh scan.
 */
package com.torlaren.minhang.Tool.scanner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.torlaren.minhang.Tool.scanner.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: darkens everything outside the framing rectangle, outlines it,
 * and marks the points where the decoder saw parts of a code.
 */
public final class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = Color.WHITE;
    private static final int POINT_COLOR = 0xC0FFBD21;
    /**
     * This caps the number of kept points; the oldest point is dropped first.
     */
    private static final int MAX_POINTS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        if (manager == null) {
            return;
        }
        Rect frame = manager.getFramingRect();
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Four strips (above, left of, right of and below the frame) cover everything except the
        // frame, so the frame area stays unmasked.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(POINT_COLOR);
        Rect preview = manager.getFramingRectInPreview();
        // Points are in preview-rect coordinates. For example, a 600 px wide frame over a 300 px
        // wide preview rect gives scaleX 2, so x 50 lands at frame.left + 100. A zero-size preview
        // rect uses 1 to avoid dividing by zero.
        float scaleX = preview.width() == 0 ? 1f : frame.width() / (float) preview.width();
        float scaleY = preview.height() == 0 ? 1f : frame.height() / (float) preview.height();
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY,
                        6f, paint);
            }
        }
    }

    /** Clears the marked points and redraws. */
    public void drawViewfinder() {
        synchronized (possibleResultPoints) {
            possibleResultPoints.clear();
        }
        // invalidate must be called on the UI thread.
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
            if (possibleResultPoints.size() > MAX_POINTS) {
                possibleResultPoints.remove(0);
            }
        }
        // postInvalidate works from any thread, so points can be added off the UI thread.
        postInvalidate();
    }
}
