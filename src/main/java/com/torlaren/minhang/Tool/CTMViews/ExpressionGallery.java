/*
 * Makes a Gallery move exactly one item per swipe. Flings, and drags longer than 40 px, are turned
 * into a single left or right key step instead of free scrolling.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ExpressionGallery extends Gallery {

	private float downX;

	public ExpressionGallery(Context context) {
		super(context);
	}

	public ExpressionGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpressionGallery(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(e1!=null&&e2!=null){
			// A finger moving right (end X larger) steps to the previous item, as the left key
			// does.
			if(e2.getX()>e1.getX()){
			    onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			}else{
			    onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final float MIN_SCROLL = 40f;
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			downX = ev.getRawX();
		}else if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
			float upX = ev.getRawX();
			float offset = upX - downX;
			// Example: down at 100 and up at 160 give offset 60, over 40, so it steps left and
			// consumes the event; shorter drags go to the Gallery.
			if(Math.abs(offset) > MIN_SCROLL){
				if(ev.getRawX() > downX){
					onScroll(null, null, -5f, 0);
					onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
				}else{
					onScroll(null, null, 5f, 0);
					onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
