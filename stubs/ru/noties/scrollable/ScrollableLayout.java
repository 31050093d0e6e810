// Stand-in for ru.noties:scrollable (not served on a registry): ScrollableLayout, a layout that scrolls
// its content up by at most maxScrollY before the inner scrolling view (asked through the
// CanScrollVerticallyDelegate) takes over; drags that start on the draggable view always move the layout.
package ru.noties.scrollable;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ScrollableLayout extends FrameLayout {

	private View draggableView;
	private CanScrollVerticallyDelegate canScrollDelegate;
	private OnScrollChangedListener scrollListener;
	private int maxScrollY;
	private float lastY;
	private boolean dragFromDraggable;
	private boolean scrollingSelf;

	public ScrollableLayout(Context context) {
		super(context);
	}

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDraggableView(View view) {
		draggableView = view;
	}

	public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
		canScrollDelegate = delegate;
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		scrollListener = listener;
	}

	public void setMaxScrollY(int maxY) {
		maxScrollY = Math.max(0, maxY);
		requestLayout();
	}

	/** The content is as tall as the layout plus the part that scrolls away. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int h = getMeasuredHeight() + maxScrollY;
		for (int n = 0; n < getChildCount(); n++) {
			View child = getChildAt(n);
			child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, Math.max(0, Math.min(maxScrollY, y)));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollChanged(t, oldt, maxScrollY);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			scrollingSelf = false;
			dragFromDraggable = false;
			if (draggableView != null) {
				Rect r = new Rect();
				draggableView.getHitRect(r);
				r.offset(0, -getScrollY());
				dragFromDraggable = r.contains((int) ev.getX(), (int) ev.getY());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (lastY - ev.getY());
			lastY = ev.getY();
			int y = getScrollY();
			boolean innerCanScroll = canScrollDelegate != null && canScrollDelegate.canScrollVertically(dy > 0 ? 1 : -1);
			// finger up: the layout scrolls away first; finger down: the inner view scrolls back first
			boolean self = dragFromDraggable
					|| (dy > 0 && y < maxScrollY)
					|| (dy < 0 && y > 0 && !innerCanScroll);
			if (self && dy != 0) {
				scrollTo(0, y + dy);
				if (!scrollingSelf) {
					scrollingSelf = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				return true;
			}
			if (scrollingSelf) {
				// the inner view takes over from here: it gets a fresh down
				scrollingSelf = false;
				MotionEvent down = MotionEvent.obtain(ev);
				down.setAction(MotionEvent.ACTION_DOWN);
				super.dispatchTouchEvent(down);
				down.recycle();
			}
			break;
		default:
			if (scrollingSelf) {
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
