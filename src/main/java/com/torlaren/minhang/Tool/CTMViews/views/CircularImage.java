/*
 * Gives MaskedImage an oval mask that spans the view's full bounds, so the image shows as an oval,
 * or as a circle when the view is square.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskedImage {

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void updateMaskPath(int w, int h) {
        if (maskPath == null) {
            maskPath = new Path();
        }
        maskPath.reset();
        RectF rect = new RectF(0, 0, w, h);
        maskPath.addOval(rect, Path.Direction.CW);
        // Inverse fill makes the path cover everything outside the oval, which is the area
        // MaskedImage erases.
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

}
