/*
 * Flow layout that builds one child per adapter item and places the children left to right,
 * wrapping to a new row when the next child would pass the right padding. onMeasure and onLayout
 * run the same wrapping walk: the first totals the height and the second positions the children.
 * setAdapter registers an observer and builds the children once.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class TagCloudLayout extends ViewGroup {
	private BaseAdapter adapter;
	private int horizontalSpacing;
	private int verticalSpacing;
	private TagCloudDataObserver dataSetObserver;
	PositionChangeListener itemClickListener;

	public TagCloudLayout(Context context) {
		super(context);
		init(context, null, 0);
	}

	public TagCloudLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public TagCloudLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		TagCloudAttributes mAttributes = new TagCloudAttributes(this, context,
				attrs);

		verticalSpacing = mAttributes.getVerticalSpacing();
		horizontalSpacing = mAttributes.getHorizontalSpacing();
	}

	/**
	 * Each call discards existing children and asks the adapter for fresh views, with no recycled
	 * view or parent. Each view gets a click listener that carries the item's position.
	 */
	final void rebuildChildren() {
		if (adapter != null && adapter.getCount() != 0) {
			removeAllViews();
			for (int i = 0; i < adapter.getCount(); i++) {
				View v = adapter.getView(i, null, null);
				v.setOnClickListener(new TagClickListener(this, i));
				addView(v);
			}
			requestLayout();
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is taken from the spec with a requested size of 0, and rows wrap against this
		// value.
		int width = resolveSize(0, widthMeasureSpec);
		int height = 0;

		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();

		int lineMaxHeight = 0;
		int rowPosition = paddingTop;
		int columnPosition = paddingLeft;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);

			LayoutParams lp = (LayoutParams) child.getLayoutParams();

			int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec,
					paddingLeft + paddingRight, lp.width);
			int childHeightMeasureSpec = getChildMeasureSpec(
					heightMeasureSpec, paddingTop + paddingBottom, lp.height);

			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

			int height_temp = child.getMeasuredHeight();
			int width_temp = child.getMeasuredWidth();

			// Wraps when the child would cross the right padding. Example: with width 300, padding
			// 10 on each side, spacing 10 and children 100 wide, the first child sits at 10 and
			// the second at 120. The third would end at 340, past 300, so it starts a new row at
			// 10.
			if (columnPosition + width_temp + paddingRight > width) {

				rowPosition += verticalSpacing + lineMaxHeight;
				columnPosition = paddingLeft;
				lineMaxHeight = height_temp;
			}

			lineMaxHeight = Math.max(height_temp, lineMaxHeight);

			columnPosition += width_temp + horizontalSpacing;
		}

		// The total is the top of the last row plus that row's tallest child plus bottom padding,
		// then limited by the height spec through resolveSize.
		height = rowPosition + lineMaxHeight + paddingBottom;

		int measuredWidth = width;
		int measuredHeight = resolveSize(height, heightMeasureSpec);

		setMeasuredDimension(measuredWidth, measuredHeight);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width_total = r - l;
		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		final int paddingRight = getPaddingRight();

		int columnPosition = paddingLeft;
		int rowPosition = paddingTop;
		int lineMaxHeight = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);

			// Gone children take no space in this pass.
			if (child.getVisibility() == View.GONE)
				continue;

			final int width_child = child.getMeasuredWidth();
			final int height_child = child.getMeasuredHeight();

			// Wrapping here advances the row by the tallest child of the finished row plus the
			// vertical spacing.
			if (columnPosition + width_child + paddingRight > width_total) {
				rowPosition += lineMaxHeight + verticalSpacing;
				columnPosition = paddingLeft;
				lineMaxHeight = height_child;
			}

			lineMaxHeight = Math.max(height_child, lineMaxHeight);

			child.layout(columnPosition, rowPosition, columnPosition
					+ width_child, rowPosition + height_child);

			columnPosition += width_child + horizontalSpacing;
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Inflated children get plain ViewGroup params, which is the type onMeasure casts to.
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * Only the first adapter is accepted and later calls are ignored; the observer is registered
	 * on that adapter once.
	 */
	public void setAdapter(BaseAdapter adapter) {

		if (this.adapter == null) {
			this.adapter = adapter;
			if (dataSetObserver == null) {
				dataSetObserver = new TagCloudDataObserver(this);
				this.adapter.registerDataSetObserver(dataSetObserver);
			}
			rebuildChildren();
		}
	}

	public void setItemClickListener(PositionChangeListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
