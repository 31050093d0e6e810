/*
 * Lays out children as a fixed grid of numRows by numColumns cells. Each child is measured against
 * one cell's share of the padded size and placed by its index, with spacing between cells.
 * onInterceptTouchEvent records the down point so that dispatchSetPressed highlights only the cell
 * under it.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torlaren.minhang.jia.R;

public class ExpressionLayout extends ViewGroup{
	private int spacing;
	private int numRows;
	private int numColumns;
	private float downRawX;
	private float downRawY;

	public ExpressionLayout(Context context) {
		super(context);
	}

	public ExpressionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.SectionLayout);
		// Defaults to 10 px; the one-argument constructor leaves spacing at 0.
		spacing = a.getDimensionPixelSize(R.styleable.SectionLayout_slSpacing, 10);
		a.recycle();
	}

	public int getNumColumns(){
		return numColumns;
	}

	public void setNumColumns(int numColumns){
		this.numColumns = numColumns;
	}

	public int getNumRows(){
		return numRows;
	}

	public void setNumRows(int numRows){
		this.numRows = numRows;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
	    int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
	    int measuredWidth = sizeWidth-getPaddingLeft()-getPaddingRight();
	    int measuredHeight = sizeHeight - getPaddingTop()-getPaddingBottom();
	    // numColumns and numRows must be set to positive values before measuring, since both
	    // divide here. Example: width 480 with 20 px padding on each side and 7 columns gives
	    // cells 62 px wide.
	    int width=measuredWidth/numColumns;
	    int height=measuredHeight/numRows;

	    int childCount = this.getChildCount();
	    for (int i=0; i< childCount; i++){
	        View itemView = this.getChildAt(i);
	        // UNSPECIFIED mode passes the cell size only as a hint, so children may measure larger
	        // or smaller.
	        itemView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED),
	        		MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
	    }
	    setMeasuredDimension(sizeWidth, sizeHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int column = this.numColumns;
		int startX=this.getPaddingLeft();
		int startY=this.getPaddingTop();
		int childCount = this.getChildCount();
		for(int i=0; i<childCount; i++){
			View childView = this.getChildAt(i);
			if(childView.getVisibility()==GONE)
				continue;
			// The cell comes from the child index, so GONE children still hold their cell.
			// Example: index 9 with 7 columns is column 2, row 1, with left = padding + 2*width +
			// 2*spacing.
			int x= i % column;
	        int y= i / column;
	        int left = startX + x * childView.getMeasuredWidth() + (x==0?0:x*spacing);
	        int top = startY + y * childView.getMeasuredHeight() + (y==0?0:y*spacing);
	        int right=left+childView.getMeasuredWidth();
	        int bottom=top+childView.getMeasuredHeight();
	        childView.layout(left, top, right, bottom);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			downRawX=ev.getRawX();
			downRawY=ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void dispatchSetPressed(boolean pressed) {
		for(int i= 0; i< getChildCount(); i++){
			View itemView=getChildAt(i);
			int location[]  = new int[2];
		    itemView.getLocationOnScreen(location);
		    // Pressed state goes only to a child whose screen bounds strictly contain the recorded
		    // down point.
		    if(((float)location[0]<downRawX&&downRawX<(location[0]+itemView.getWidth())&&(float)location[1]<downRawY&&downRawY<(location[1]+itemView.getHeight()))){
		    	itemView.setPressed(pressed);
		    }
		}
	}
}
