/*
 * Caches a grid cell's photo view and selected mark, plus the adapter that built it.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.ImageView;

class PhotoViewHolder {
	
	final PhotoAdapter adapter;
	PhotoViewHolder(PhotoAdapter photoAdapter) {
		adapter = photoAdapter;
	}
	
	public ImageView photoView;
	public ImageView selectedMark;
}
