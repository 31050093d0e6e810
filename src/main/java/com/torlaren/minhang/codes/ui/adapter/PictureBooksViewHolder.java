/*
 * Caches the name, container, cover icon and nested preview list of one book row for
 * PictureBooksAdapter.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.Tool.CTMViews.views.MyListView;

class PictureBooksViewHolder {
	TextView nameText;
	RelativeLayout container;
	ImageView iconImage;
	MyListView itemList;
}
