/*
 * ImageView that dims everything except one rectangle and outlines that rectangle.
 * setHighlightArea stores the rectangle, whose left edge is always 0, and sets up the paints. Each
 * onDraw paints the image first, then drawHighlight adds the translucent mask and the border on
 * top.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HighLightView extends ImageView {
    private final Paint maskPaint = new Paint();
    private final Paint outlinePaint = new Paint();
    /**
     * Paint object used to draw the border of the highlight area
     */
    private final Paint strokePaint = new Paint();

    private int highlightRight;
    private int highlightHeight;
    private int highlightTop;

    public HighLightView(Context context) {
        super(context);
    }

    public HighLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighLightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHighlight(canvas);
    }

    /**
     * Example: top 100, right 300 and height 50 give the rectangle (0,100)-(300,150). Nothing is
     * invalidated here, so the new area appears at the next draw.
     */
    public void setHighlightArea(int top, int right, int height) {
        this.highlightRight = right;
        this.highlightHeight = height;
        this.highlightTop = top;
        // Fill

        maskPaint.setARGB(200, 50, 50, 50);
        // Outline
        outlinePaint.setARGB(255, 50, 50, 50);
        // Stroke
        strokePaint.setStrokeWidth(1f);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Make the borders a little antialised.
        strokePaint.setAntiAlias(true);
    }


    /**
     * Dims everything outside the highlight area and outlines the area.
     *
     * @param canvas the canvas to draw on
     */
    private void drawHighlight(Canvas canvas) {

        canvas.save();

        Path path = new Path();
        Rect drawingRect = new Rect();
        getDrawingRect(drawingRect);
        Rect r = new Rect(0, highlightTop, highlightRight, highlightTop + highlightHeight);
        path.addRect(new RectF(r), Path.Direction.CW);
        strokePaint.setColor(Color.WHITE);
        // DIFFERENCE removes the rectangle from the clip, so the mask fill covers only the area
        // around it.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(drawingRect, maskPaint);
        // The clip is restored before stroking, or the half of the border inside the rectangle
        // would be clipped away.
        canvas.restore();
        canvas.drawPath(path, strokePaint);
    }
}
