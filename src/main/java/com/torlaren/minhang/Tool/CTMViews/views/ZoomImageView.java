/*
 * Pan and pinch zoom for one bitmap through the image matrix. baseMatrix is the matrix shown,
 * touchStartMatrix a snapshot from gesture start so each move is applied to that state rather than
 * compounded, and fitMatrix the initial fit that onTouchEnd falls back to. imageBounds holds the
 * image's on-screen rectangle, refreshed on each draw and matrix change, and the move and end
 * handlers decide from it.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView drawn through a matrix. The owner forwards gestures to onPointerDown/onTouchDown, onMultiMove/onSingleMove
 * and onTouchEnd. setBitmap must run first because it creates the matrices.
 */
public class ZoomImageView extends ImageView {

	private int viewWidth;
	private int viewHeight;
	/**
	 * Bitmap size until the first bounds update; afterwards these hold the displayed size.
	 */
	private float imageWidth;
	private float imageHeight;
	float previousScale = 0.0F;
	float minScale = 0.0F;
	float currentScale = 0.0F;
	float scaledWidth = 0.0F;
	float scaledHeight = 0.0F;
	float minLeft = 0.0F;
	float maxRight = 0.0F;
	float minTop = 0.0F;
	float maxBottom = 0.0F;
	float maxZoomDistance = 50.0F;
	float startDistance = 0.0F;
	PointF startPoint = new PointF();
	Bitmap bitmap = null;
	Matrix baseMatrix;
	Matrix fitMatrix;
	Matrix touchStartMatrix;
	float[] matrixValues = new float[9];
	ZoomState imageBounds = new ZoomState(this);
	/**
	 * Set by onMultiMove and read by onTouchEnd; it is not reset when a gesture ends.
	 */
	String scaleMode = null;

	public ZoomImageView(Context context) {
		super(context);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	/**
	 * Snapshots baseMatrix only when the two fingers are more than 10 px apart; with one pointer
	 * the distance is 0.
	 */
	public float onPointerDown(MotionEvent event) {
		startDistance = spacing(event);
		if (startDistance > 10.0F)
			touchStartMatrix.set(baseMatrix);
		return startDistance;
	}

	private float spacing(MotionEvent event) {
		if (event.getPointerCount() == 1) {
			return 0.0f;
		} else {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) FloatMath.sqrt(x * x + y * y);
		}
	}

	public void onTouchDown(MotionEvent event) {
		touchStartMatrix.set(baseMatrix);
		startPoint.set(event.getX(), event.getY());
	}

	/**
	 * A null bitmap leaves all state, matrices included, untouched. The minimum scale fits the
	 * width without enlarging: a 2160 px image in a 1080 px view gets 0.5, a 540 px one stays at
	 * 1.
	 */
	public void setBitmap(Context context, int viewWidth, int viewHeight,
			Bitmap bm) {
		if (bm != null) {
			currentScale = 0.0F;
			this.bitmap = bm;
			super.setImageBitmap(bitmap);

			this.viewWidth = viewWidth;
			this.viewHeight = viewHeight;

			previousScale = currentScale;
			imageWidth = (float) bitmap.getWidth();
			imageHeight = (float) bitmap.getHeight();
			float scale = viewWidth / imageWidth;
			// 若图片宽度小于视图宽度，则保持原始大小，否则缩放至视图宽度
			if (scale > 1.0F) {
				minScale = 1.0F;
			} else {
				minScale = scale;
			}

			currentScale = minScale;
			previousScale = currentScale;
			baseMatrix = new Matrix();
			fitMatrix = new Matrix();
			touchStartMatrix = new Matrix();
			int x = viewWidth / 2;
			int y = viewHeight / 2;

			scaledWidth = imageWidth * currentScale;
			scaledHeight = imageHeight * currentScale;
			// The image is centered unscaled, then scaled about the view center. For view
			// 1080x1920 and image 2160x1000 at 0.5: translate (-540, 460), then the left edge
			// lands at 540 + (-1080)*0.5 = 0 and the top at 960 + (-500)*0.5 = 710. A taller image
			// scales about Y 0 so it starts at the top.
			if (scaledHeight < this.viewHeight) {
				baseMatrix.postTranslate((viewWidth - imageWidth) / 2.0F,
						(viewHeight - imageHeight) / 2.0F);
				baseMatrix.postScale(currentScale, currentScale, (float) x,
						(float) y);
			} else {
				baseMatrix.postTranslate((viewWidth - imageWidth) / 2.0F, 0.0F);
				baseMatrix.postScale(currentScale, currentScale, (float) x, 0.0F);
			}
			fitMatrix.set(baseMatrix);
			touchStartMatrix.set(baseMatrix);
			setImageMatrix(baseMatrix);
		}
	}

	/**
	 * MSCALE_X stands for both axes, since every scale here is uniform.
	 */
	private void updateImageBounds() {
		if (bitmap != null) {
			Rect bounds = getDrawable().getBounds();
			getImageMatrix().getValues(matrixValues);
			imageWidth = (float) bounds.width() * matrixValues[0];
			imageHeight = (float) bounds.height() * matrixValues[0];
			imageBounds.startX = matrixValues[2];
			imageBounds.startY = matrixValues[5];
			imageBounds.endX = imageBounds.startX + imageWidth;
			imageBounds.endY = imageBounds.startY + imageHeight;
		}
	}

	private void applyMatrix() {
		setImageMatrix(baseMatrix);
		updateImageBounds();
	}

	/**
	 * Scale is the current over the start finger distance, applied to the start snapshot: fingers
	 * going from 200 to 300 px apart give 1.5 times the start state. Both branches scale alike and
	 * differ only in scaleMode.
	 */
	public void onMultiMove(MotionEvent event) {
		float distance = spacing(event);
		if (distance > 10.0F) {
			baseMatrix.set(touchStartMatrix);
			currentScale = distance / startDistance;
			if (currentScale < 1.0F) {
				scaleMode = "small";
				baseMatrix.postScale(currentScale, currentScale, viewWidth / 2,
						viewHeight / 2);
			} else {
				scaleMode = "enlarge";
				baseMatrix.postScale(currentScale, currentScale, viewWidth / 2,
						viewHeight / 2);
			}
		}

		applyMatrix();
	}

	/**
	 * Pans from the start snapshot only along axes where the image overflows the view; an image
	 * that fits both ways stays put. A left edge counts as overflowing from -1 px.
	 */
	public void onSingleMove(MotionEvent event) {
		baseMatrix.set(touchStartMatrix);
		if ((imageBounds.startX <= -1.0F || imageBounds.endX > (float) viewWidth)
				&& (imageBounds.startY < 0.0F || imageBounds.endY > (float) viewHeight))
			baseMatrix.postTranslate(event.getX() - startPoint.x, event.getY()
					- startPoint.y);
		else if (imageBounds.startY < 0.0F
				|| imageBounds.endY > (float) viewHeight)
			baseMatrix.postTranslate(0.0F, event.getY() - startPoint.y);
		else if (imageBounds.startX <= -1.0F
				|| imageBounds.endX > (float) viewWidth)
			baseMatrix.postTranslate(event.getX() - startPoint.x, 0.0F);
		applyMatrix();
	}


	/**
	 * Checks use the bounds from before any correction here. An edge pulled inward while the other
	 * overflows snaps back when the image exceeds the view on that axis, else the fit returns; a
	 * 1500 px image at X 100 in a 1080 px view shifts by -100. After a pinch, the fit also returns
	 * when the image ends smaller than its initial fit, or shrank without spanning past
	 * minLeft..maxRight or minTop..maxBottom.
	 */
	public void onTouchEnd(int fingerCount) {
		if (imageBounds.startX > 0.0F && imageBounds.endX > (float) viewWidth)
			if (imageWidth > (float) viewWidth)
				baseMatrix.postTranslate(0.0F - imageBounds.startX, 0.0F);
			else
				baseMatrix.set(fitMatrix);
		if (imageBounds.endX < (float) viewWidth && imageBounds.startX < 0.0F)
			if (imageWidth > (float) viewWidth)
				baseMatrix.postTranslate((float) viewWidth - imageBounds.endX,
						0.0F);
			else
				baseMatrix.set(fitMatrix);
		if (imageBounds.startY > 0.0F && imageBounds.endY > (float) viewHeight)
			if (imageHeight > (float) viewHeight)
				baseMatrix.postTranslate(0.0F, 0.0F - imageBounds.startY);
			else
				baseMatrix.set(fitMatrix);
		if (imageBounds.endY < (float) viewHeight && imageBounds.startY < 0.0F)
			if (imageHeight > (float) viewHeight)
				baseMatrix.postTranslate(0.0F, (float) viewHeight
						- imageBounds.endY);
			else
				baseMatrix.set(fitMatrix);
		if (fingerCount == 2) {
			applyMatrix();

			if (imageWidth < scaledWidth && imageHeight < scaledHeight)
				baseMatrix.set(fitMatrix);

			if (!((imageBounds.startX < minLeft) && imageBounds.endX > maxRight)
					&& !((imageBounds.startY < minTop) && imageBounds.endY > maxBottom)
					&& "small".equals(scaleMode))
				baseMatrix.set(fitMatrix);
		}
		applyMatrix();
	}

	/**
	 * Refreshes the bounds after every draw so onSingleMove and onTouchEnd see the current rectangle.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		updateImageBounds();
	}

}
