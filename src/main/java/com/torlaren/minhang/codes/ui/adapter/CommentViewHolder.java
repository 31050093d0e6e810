/*
 * Caches the views of one comment row so CommentAdapter.getView can reuse an inflated row through
 * its tag without repeating the findViewById lookups.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.Tool.CTMViews.views.RoundedCornersImage;
import com.torlaren.minhang.Tool.CTMViews.views.TextViewFixTouchConsume;

class CommentViewHolder{

	TextView nameView;
	RelativeLayout container;
	TextViewFixTouchConsume contentView;
	TextView timeView;
	RoundedCornersImage avatarView;

	final CommentAdapter adapter;

	CommentViewHolder(CommentAdapter adapter) {
		this.adapter = adapter;
	}
}
