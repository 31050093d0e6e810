/*
 * Abstract ImageView that erases part of its own drawing. Subclasses build maskPath in
 * updateMaskPath, which runs when the size changes. onDraw paints the image into a new layer and
 * then draws maskPath with a CLEAR paint, so every pixel the path covers becomes transparent.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskedImage extends ImageView {

    protected Path maskPath;
    protected Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskedImage(Context context) {
        super(context);
        initMaskPaint();
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaskPaint();
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMaskPaint();
    }

    private void initMaskPaint() {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is rebuilt only on a real size change; before the first one maskPath is null
        // and onDraw skips the mask.
        if (w != oldw || h != oldh) {
            updateMaskPath(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 4: 带透明度图层的保存标志
        canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0xFF,
                4);
        // Drawing into the layer keeps CLEAR from erasing whatever lies under this view.
        super.onDraw(canvas);
        if (maskPath != null) {
            canvas.drawPath(maskPath, maskPaint);
        }
    }

    public abstract void updateMaskPath(int w, int h);
}
