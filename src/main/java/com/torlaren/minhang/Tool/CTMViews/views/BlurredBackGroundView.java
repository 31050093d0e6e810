/*
 * Keeps its drawable scaled to the view's measured width and shifted upward, and rebuilds the
 * image matrix after every measure pass.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BlurredBackGroundView extends ImageView {

    public BlurredBackGroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        fitMatrixToWidth();
    }

    public void fitMatrixToWidth() {

        if (getDrawable() != null) {
            // 添加ImageView的matrix功能设置封面图片始终按照视图宽度缩放
            Matrix matrix = getImageMatrix();
            matrix.reset();
            // Example: with a measured width of 1080 and a 540x810 drawable, the scale is 2. The
            // shift uses integer division, 810/540 = 1, so 1*16/2 = 8, and the translation is
            // -1080*0.25 + 8 = -262.
            float scale = (float) getMeasuredWidth() / (float) getDrawable().getIntrinsicWidth();
            matrix.setScale(scale, scale);
            // 设置纵向平移的距离
            matrix.postTranslate(-0, -(getMeasuredWidth() * 0.5f * 0.5f) + getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth()
                    * 16 / 2.0f);
            setImageMatrix(matrix);
            invalidate();
        }
    }
}
