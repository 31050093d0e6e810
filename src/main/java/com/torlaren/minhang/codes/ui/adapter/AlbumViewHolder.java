/*
 * Caches a row's thumbnail and title views so recycled album rows skip findViewById.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder {
	ImageView thumbnail;
	TextView title;
	final AlbumAdapter adapter;

	AlbumViewHolder(AlbumAdapter adapter) {
		this.adapter = adapter;
	}

}
