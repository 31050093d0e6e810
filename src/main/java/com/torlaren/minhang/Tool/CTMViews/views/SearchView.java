/*
 * Search box container that stretches its icon to the padded inner area and, while a finger is
 * down or moving on it, draws a faint rounded overlay over its children.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.jia.R;

public class SearchView extends RelativeLayout {
	private ImageView searchIcon;
	private boolean pressed = false;
	private int cornerRadius = ScreenUtils.dipToPx(AppGlobals.context, 19.0F);
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (pressed) {
			// TRANSPARENT has zero colour channels, so raising alpha to 30 of 255 gives a light
			// black tint.
			paint.setColor(Color.TRANSPARENT);
			paint.setAlpha(30);
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// Needs searchIcon from onFinishInflate, so this view must be inflated from a layout
		// containing that id.
		RelativeLayout.LayoutParams sp = (RelativeLayout.LayoutParams) searchIcon
				.getLayoutParams();
		sp.width = width - getPaddingLeft() - getPaddingRight();
		sp.height = height - getPaddingTop() - getPaddingBottom();
		searchIcon.setLayoutParams(sp);

		searchIcon.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Insets the overlay by 2 px left and right and 3 px at the bottom; for example, a 200 by
		// 40 view draws from (2,0) to (198,37).
		rect.set(2, 0, w - 2, h - 3);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		searchIcon = (ImageView) findViewById(R.id.common_search_view_search_icon);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			break;

		case MotionEvent.ACTION_MOVE:
			pressed = true;
			break;

		// Up, cancel and any other action clear the press, and the invalidate below redraws with
		// or without the overlay.
		default:
			pressed = false;
			break;
		}

		invalidate();

		return super.onTouchEvent(event);
	}
}
