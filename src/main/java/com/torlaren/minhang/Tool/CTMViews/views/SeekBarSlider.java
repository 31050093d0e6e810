/*
 * Seek bar that also acts as a play/pause toggle: a tap that starts on the thumb and lifts within
 * 5 px horizontally flips playing and reports the new value. The normal seek handling still runs
 * for every event.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class SeekBarSlider extends SeekBar {
	private boolean playing = true; // 是否正在播放
	private float downX;
	private boolean pressedOnThumb = false;
	private Drawable thumbDrawable;
	private boolean dragging = false;

	private ToggleListener playStatusListener;

	public SeekBarSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekBarSlider(Context context) {
		super(context);
	}

	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		// Kept so onTouchEvent can test whether a press lands inside the thumb's bounds.
		thumbDrawable = thumb;
	}

	/**
	 * 拖动过程中不作处理，抬起时若按在滑块上且几乎没有移动，则切换播放状态
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			if (event.getX() >= thumbDrawable.getBounds().left && event.getX() <= thumbDrawable.getBounds().right && event.getY() <= thumbDrawable.getBounds().bottom && event.getY() >= thumbDrawable.getBounds().top) {
				pressedOnThumb = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float diff = Math.abs(downX - event.getX());
			// Example: down at x 100 on the thumb and up at x 103 gives diff 3, so playing flips
			// from true to false and the listener gets false.
			if (pressedOnThumb && diff < 5) {
				playing = !playing;
				if (playStatusListener != null) {
					playStatusListener.onToggle(playing);
				}
			}
			dragging = false;
			pressedOnThumb = false;
		}
		return super.onTouchEvent(event);
	}

	public void setPlayStatusChangedListener(ToggleListener playStatusListener) {
		this.playStatusListener = playStatusListener;
	}
}
