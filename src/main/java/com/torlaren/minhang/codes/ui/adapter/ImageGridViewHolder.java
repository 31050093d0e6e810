package com.torlaren.minhang.codes.ui.adapter;

import android.view.View;
import android.widget.ImageView;

public class ImageGridViewHolder {
	ImageView imageView;
	ImageView checkIcon;
	ImageView overlayView;

	/**
	 * Both branches set all three parts, so a recycled cell never keeps a stale check or overlay.
	 */
	public void setSelected(boolean selected) {
		if (selected) {
			checkIcon.setVisibility(View.VISIBLE);
			checkIcon.setImageResource(2131493141);
			overlayView.setVisibility(View.VISIBLE);
		} else {
			checkIcon.setVisibility(View.GONE);
			checkIcon.setImageResource(2131492941);
			overlayView.setVisibility(View.GONE);
		}
	}
}
