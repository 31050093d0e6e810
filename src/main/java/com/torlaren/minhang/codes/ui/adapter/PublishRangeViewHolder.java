/*
 * Caches the label and checkbox of one range option row for PublishRangeAdapter.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

class PublishRangeViewHolder { 
	TextView labelText;
	CheckBox checkBox;
	final PublishRangeAdapter adapter;
	
	
	PublishRangeViewHolder(PublishRangeAdapter adapter) {
		this.adapter = adapter;
	}
}
