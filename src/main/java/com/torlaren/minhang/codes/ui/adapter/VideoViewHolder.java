/*
 * Caches a video row's views and the owning adapter. These include the up, comment, play and
 * author layouts that VideoListAdapter attaches click listeners to, and the up icon and count that
 * are handed to VideoUpClickListener.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.Tool.CTMViews.views.RoundedCornersImage;

class VideoViewHolder {
	TextView userNameView;
	TextView timeView;
	RoundedCornersImage avatarView;
	ImageView coverView;
	ImageView upIcon;
	ImageView shareIcon;
	TextView upCountView;
	TextView commentCountView;
	ImageView typeIcon;
	LinearLayout upLayout;
	LinearLayout commentLayout;
	RelativeLayout playLayout;
	RelativeLayout userLayout;
	
	final VideoListAdapter adapter;
	VideoViewHolder(VideoListAdapter videoListAdapter) {
		this.adapter = videoListAdapter;
	}
}
