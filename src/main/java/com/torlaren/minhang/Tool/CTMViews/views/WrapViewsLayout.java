/*
 * Flow layout that places children left to right and starts a new row when the next child would
 * pass the right padding. onMeasure and onLayout apply the same wrap rule with fixed gaps between
 * children and rows, so the height onMeasure reports matches the rows onLayout produces.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class WrapViewsLayout extends ViewGroup {

	/**
	 * Gaps are raw pixels, not scaled by screen density.
	 */
	private final int horizontalSpacing = 10;
	private final int verticalSpacing = 10;
	
	public WrapViewsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public WrapViewsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		//代码后面确定控件的位置
		final int count = getChildCount();//获取控件个数
		int lengthX = this.getPaddingLeft();
		int lengthY = this.getPaddingTop();
		int width = this.getWidth();
		int rowHeight = 0;
        // Example with width 300, no padding and 100 px children: lefts go 0, then 110, then 220 +
        // 100 = 320 passes 300, so the third child opens a new row and two fit per row. A child
        // wider than the row wraps even when its row is empty, moving down by only the spacing.
        for (int i = 0; i < count; i++) {
                final View childView = getChildAt(i);
                // 该View在整个容器中占据的大小

                int measuredWidth = childView.getMeasuredWidth();
                int measuredHeight = childView.getMeasuredHeight();

                // 转换到下一行
                if (lengthX + measuredWidth > width - this.getPaddingRight()) {
                        // The row drops by the height of the tallest child in the previous row,
                        // plus the spacing.
                        lengthY = lengthY + rowHeight + verticalSpacing;
                        lengthX = this.getPaddingLeft();
                        rowHeight = 0;
                }
                // Taken after any wrap, so a new row's height starts from this child.
                rowHeight = Math.max(rowHeight, measuredHeight);
                int left = lengthX, top = lengthY, right = lengthX
                                + measuredWidth, bottom = lengthY
                                + measuredHeight;
                childView.layout(left, top, right, bottom);
                lengthX += measuredWidth + horizontalSpacing;
        }

	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 
		int count = getChildCount();//获取控件个数
		int row =0;//行
		int lengthX =0;
		int lengthY =0;
		int maxHeight=0;
		int rowsHeight=0;
        // The reported width is the spec size in every measure mode; children get at most that
        // width and an unspecified height, since a spec of 0 is UNSPECIFIED.
        int width = MeasureSpec.getSize(widthMeasureSpec);        
        lengthX = this.getPaddingLeft()+this.getPaddingRight();
        for(int i=0;i<count;i++){
                View childView = this.getChildAt(i);
                childView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0);
                int childMeasuredWidth = childView.getMeasuredWidth();                
                int childMeasuredHeight = childView.getMeasuredHeight();
                //计算width方向
                if(lengthX+childMeasuredWidth>width){
                        row++;
                        lengthX =this.getPaddingLeft()+ this.getPaddingRight();
                        rowsHeight +=maxHeight+verticalSpacing;
                        maxHeight = 0;
                }
                if(childMeasuredHeight>maxHeight)
                	maxHeight = childMeasuredHeight;
                 // The height is the padding plus the finished rows plus the tallest child of the
                 // current row so far.
                 lengthY =  this.getPaddingTop()+rowsHeight+maxHeight+this.getPaddingBottom();
                // Example with no padding: heights 30 and 40 in row one and 20 in row two give
                // rowsHeight 40 + 10 = 50 and a total of 50 + 20 = 70. With no children the height
                // stays 0, padding not counted.
                lengthX += childMeasuredWidth+horizontalSpacing;
        }
        setMeasuredDimension(width, lengthY);
	}
		
}
