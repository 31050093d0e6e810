/*
 * Displays one image through a single Matrix that every gesture composes onto. fitImage resets the
 * matrix to the fitted, centred scale and records it as fitScale, which bounds zooming and defines
 * isZoomed. Pinch and double tap go through zoomBy, drags translate directly, and both end in
 * keepInside so that no gap opens at an edge. canScrollHorizontally reports pannable room, so a
 * parent pager turns pages only once the image is at its edge.
 */
package com.torlaren.minhang.Tool.CTMViews.galleryWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image fitted into the view that can be pinched (up to 4x the fitted size), double-tapped to
 * zoom, and dragged while zoomed. Taps and long presses go to the GalleryTouchListener.
 */
class TouchImageView extends ImageView {

    /**
     * A factor on fitScale, not an absolute scale.
     */
    private static final float MAX_ZOOM = 4f;

    /**
     * Holds the whole current transform; setImageMatrix must follow each change before it shows on
     * screen.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * The scale at which the whole image fits; zoomBy clamps to the range fitScale to fitScale *
     * MAX_ZOOM.
     */
    private float fitScale = 1f;
    /**
     * The previous touch point; a drag moves the image by the change since that point.
     */
    private float lastX;
    private float lastY;
    GalleryTouchListener touchListener;

    TouchImageView(Context context) {
        super(context);
        // MATRIX mode is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so zooming accumulates step
                // by step.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (touchListener != null) {
                    touchListener.onTap(TouchImageView.this);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (touchListener != null) {
                    touchListener.onLongPress(TouchImageView.this);
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles between the fitted view and a 2x step about the tap point.
                if (isZoomed()) {
                    fitImage();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Each new bitmap starts fitted; before layout fitImage returns early, and onSizeChanged
        // fits the image later.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Scales the whole image into the view, centred. */
    void fitImage() {
        Drawable d = getDrawable();
        // With no image, no size yet or no intrinsic width there is nothing to fit, and the matrix
        // stays as it is.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // E.g. a 1080x1920 view and a 2000x1000 image: min(0.54, 1.92) gives 0.54, so the image
        // becomes 1080x540.
        fitScale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.setScale(fitScale, fitScale);
        // Centres the scaled image; in that example the shift is (0, 690).
        matrix.postTranslate((getWidth() - dw * fitScale) / 2, (getHeight() - dh * fitScale) / 2);
        setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        // Only uniform scales and translations touch the matrix, so MSCALE_X is the whole scale.
        return v[Matrix.MSCALE_X];
    }

    boolean isZoomed() {
        // The 1% margin absorbs float drift after zooming back; e.g. fitScale 0.54 counts as
        // zoomed only above 0.5454.
        return currentScale() > fitScale * 1.01f;
    }

    private void zoomBy(float factor, float fx, float fy) {
        float scale = currentScale();
        // E.g. fitScale 0.54, scale 2.0 and factor 1.5 give 3.0, which is clamped to 2.16.
        float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * factor));
        // Scaling about the focus keeps the point under the fingers still; in the example the
        // ratio is 2.16 / 2.0 = 1.08.
        matrix.postScale(target / scale, target / scale, fx, fy);
        keepInside();
    }

    private RectF imageRect() {
        Drawable d = getDrawable();
        // Without a drawable the rect is empty, at the matrix's translation.
        RectF r = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        matrix.mapRect(r);
        return r;
    }

    /** No gap between an edge of the image and the view where the image is larger than the view. */
    private void keepInside() {
        RectF r = imageRect();
        float dx = 0;
        float dy = 0;
        // A side that fits is centred; a larger side is pulled only far enough to close a gap at
        // one edge.
        if (r.width() <= getWidth()) {
            dx = (getWidth() - r.width()) / 2 - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < getWidth()) {
            dx = getWidth() - r.right;
        }
        if (r.height() <= getHeight()) {
            dy = (getHeight() - r.height()) / 2 - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < getHeight()) {
            dy = getHeight() - r.bottom;
        }
        // Both corrections are applied in one step, and the new matrix is pushed to the view.
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /** While zoomed, the image pans before the pager may turn the page. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        // At fitted scale the image never claims the swipe, so the pager turns the page.
        if (!isZoomed()) {
            return false;
        }
        RectF r = imageRect();
        // A negative direction asks about panning towards the left edge; the 1 px slack stops
        // rounding from blocking the page turn.
        return direction < 0 ? r.left < -1 : r.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so pinch, taps and double taps can all be recognised
        // from one stream.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Pans only while zoomed, and not during a pinch, where the scale detector already
            // moves the image.
            if (isZoomed() && !scaleDetector.isInProgress()) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                keepInside();
            }
            // The point is updated even when not panning, so the first pan after a pinch does not
            // jump.
            lastX = event.getX();
            lastY = event.getY();
            break;
        default:
            break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
