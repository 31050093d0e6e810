/*
 * Draws a filled gray triangle pointing in a chosen direction. The path is rebuilt from the
 * current width and height whenever the size changes or the direction is set, and onDraw only
 * fills the stored path.
 */
package com.torlaren.minhang.jia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CustomArrow extends View {
	private Path arrowPath = new Path();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Defaults to down, so an arrow with no direction set points downward.
	 */
	private int direction = ArrowDirection.down;

	public static class ArrowDirection {
		public static int up = 1;
		public static int down = 2;
		public static int left = 3;
		public static int right = 4;
		/**
		 * start and end bound the range of valid directions that setArrowDirect checks.
		 */
		public static int start = up;
		public static int end = right;
	}

	public CustomArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh) {
			generatePath();
		}
	}

	public void setArrowDirect(int direct) {
		// Values outside 1 to 4 are ignored, and the direction and path stay as they were.
		if (direct < ArrowDirection.start || direct > ArrowDirection.end) {
			return;
		}
		this.direction = direct;
		generatePath();
		invalidate();
	}

	private void generatePath() {
		// remove all exists path
		arrowPath.reset();
		
		// FIXME add other direction implements
		if (direction == ArrowDirection.down) {
			// Down puts the apex at bottom center and the base along the top edge; close() below
			// joins the last corner back to the apex.
			arrowPath.moveTo(getWidth()/2, getHeight());
			arrowPath.lineTo(getWidth(), 0);
			arrowPath.lineTo(0, 0);
		} else if (direction == ArrowDirection.up) {
			// Up mirrors down, with the apex at top center and the base along the bottom edge.
			arrowPath.moveTo(getWidth()/2, 0);
			arrowPath.lineTo(getWidth(), getHeight());
			arrowPath.lineTo(0, getHeight());
		} else if (direction == ArrowDirection.left) {

		} else if (direction == ArrowDirection.right) {

		}

		arrowPath.close();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(arrowPath, paint);
	}

}
