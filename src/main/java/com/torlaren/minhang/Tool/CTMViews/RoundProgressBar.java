/*
 * Custom view that draws a circular progress indicator. A full ring is drawn in circleColor. Style
 * 0 adds an arc outline over it and style 1 a filled sector, either one covering progress/max of
 * the circle clockwise from the top. Style 0 can also show a centred percentage. Colours, sizes,
 * max, text visibility and style come from the RoundProgressBar styled attributes or from fixed
 * defaults. setProgress checks and clamps the value and asks for a redraw, and it works from any
 * thread; the other setters only store values for the next draw.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.torlaren.minhang.jia.R;

public class RoundProgressBar extends View {

	private Paint paint = new Paint();

	private int circleColor;

	private int circleProgressColor;
	
	private int textColor;
	
	private float textSize;
	
	private float roundWidth;
	
	private int max;
	
	private int progress;
	private boolean textVisible;
	
	private RectF progressRect = new RectF();
	
	private int progressStyle;
	
	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if(attrs != null){
			// The defaults match the no-attrs branch below.
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
			circleColor = array.getColor(R.styleable.RoundProgressBar_rpbCircleColor, Color.WHITE);
			circleProgressColor = array.getColor(R.styleable.RoundProgressBar_rpbCircleProgressColor, Color.WHITE);
			textColor = array.getColor(R.styleable.RoundProgressBar_rpbTextColor, Color.WHITE);
			// getDimension returns pixels; the fallbacks 15 and 5 are likewise used as pixels.
			textSize = array.getDimension(R.styleable.RoundProgressBar_rpbTextSize, 15);
			roundWidth = array.getDimension(R.styleable.RoundProgressBar_rpbRoundWidth, 5);
			max = array.getInteger(R.styleable.RoundProgressBar_rpbMax, 100);
			textVisible = array.getBoolean(R.styleable.RoundProgressBar_rpbTextIsDisplayable, false);
			progressStyle = array.getInt(R.styleable.RoundProgressBar_rpbStyle, 0);
			array.recycle();
			
		}else{
			circleColor = Color.WHITE;
			circleProgressColor = Color.WHITE;
			textColor = Color.WHITE;
			textSize = 15;
			roundWidth = 5;
			max = 100;
			textVisible = false;
			progressStyle = 0;
		}
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both centre coordinates come from the width, so the drawing assumes a square view; a
		// view that is not square draws off-centre or clipped.
		int centreX = getWidth() / 2;
		int centreY = getWidth() / 2;
		// Half the stroke is subtracted so the ring stays inside the view: width 100 and
		// roundWidth 5 give centre 50 and radius 47.
		int radius = (int) (centreX - roundWidth / 2);
		
		paint.setColor(circleColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(centreX, centreY, radius, paint);
		
		
		if(textVisible){
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			// Truncates toward zero: progress 30 of max 200 gives 15, and 1 of 200 gives 0, which
			// hides the text.
			int percent = (int)(((float)progress / (float)max) * 100);
			float textWidth = paint.measureText(percent + "%");
		
			if(percent!=0&&progressStyle==0){
				// The text is centred horizontally, with its baseline textSize/2 below the centre
				// so that it sits roughly in the middle.
				canvas.drawText(percent + "%", centreX - textWidth / 2, centreX + textSize / 2, paint);
			}
		
			
		}
		
		// Restores the ring width, which the text branch set to 0.
		paint.setStrokeWidth(roundWidth);
		paint.setColor(circleProgressColor);
		progressRect.left = centreX - radius;
		progressRect.top = centreY - radius;
		progressRect.right = centreX + radius;
		progressRect.bottom = centreY + radius;
		switch(progressStyle){
		case 0:
			paint.setStyle(Paint.Style.STROKE);
			// Starts at -90 degrees, the top, and sweeps clockwise: progress 25 of max 100 draws a
			// 90 degree arc.
			canvas.drawArc(progressRect, -90, (float) progress
					/ max * 360F, false, paint);
			break;
		case 1:
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Nothing is drawn at zero progress; the true argument joins the arc to the centre, so
			// a filled pie slice results.
			if(progress!=0)
				canvas.drawArc(progressRect, -90, (float) progress
						/ max * 360F, true, paint);
			break;
		}
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		// Zero is accepted. The current progress is neither clamped nor redrawn here.
		if(max < 0){
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		if(progress < 0){
			throw new IllegalArgumentException("Progress should not be less than 0");
		}
		// Values above max are clamped, so the check that follows always passes and the value is
		// stored.
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			// postInvalidate lets this be called from a thread other than the UI thread.
			postInvalidate();
		}

	}

	public int getCircleColor() {
		return circleColor;
	}

	/**
	 * The colour and size setters do not redraw; new values show at the next invalidate.
	 */
	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	public int getCircleProgressColor() {
		return circleProgressColor;
	}

	public void setCircleProgressColor(int circleProgressColor) {
		this.circleProgressColor = circleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	
	
}
