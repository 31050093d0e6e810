/*
 * Keeps the three views of one grid cell. setSelected(true) shows the check icon and overlay with
 * the selected color; setSelected(false) hides both and switches to the clear color.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import com.torlaren.minhang.R;

public class ImageGridViewHolder {
	ImageView imageView;
	ImageView checkIcon;
	ImageView overlayView;

	public void setSelected(boolean selected) {
		if (selected) {
			checkIcon.setVisibility(View.VISIBLE);
			checkIcon.setImageResource(R.color.selected_image);
			overlayView.setVisibility(View.VISIBLE);
		} else {
			checkIcon.setVisibility(View.GONE);
			checkIcon.setImageResource(R.color.clear);
			overlayView.setVisibility(View.GONE);
		}
	}
}
