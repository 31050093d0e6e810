/*
 * Holds a row's area-name label for reuse through the view tag.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.TextView;

class AreaViewHolder {
	public TextView label;
}
