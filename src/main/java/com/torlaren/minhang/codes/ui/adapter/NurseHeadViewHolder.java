/*
 * Caches one meal row's name, foods, icon and divider views, and keeps a reference to the adapter
 * that created it.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class NurseHeadViewHolder {
	TextView nameView;
	TextView foodsView;
	ImageView iconView;
	View divider;
	final NurseHeadAdapter adapter;
	NurseHeadViewHolder(NurseHeadAdapter nurseHeadAdapter) {
		adapter = nurseHeadAdapter;
	}

}
