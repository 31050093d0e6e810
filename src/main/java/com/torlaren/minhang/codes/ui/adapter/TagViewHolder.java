/*
 * Holds the one text view of a tag row for TagAdapter.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.TextView;

class TagViewHolder {
	TextView tagText;
}
