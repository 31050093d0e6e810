/*
 * Caches the four views of one picture book item row for PictureBookItemAdapter.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class PictureBookItemViewHolder {

	RelativeLayout container;
	ImageView iconImage;
	TextView titleText;
	TextView dateText;
}
