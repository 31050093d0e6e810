/*
 * Holds one recipe row's name, materials and image views so RecipeDetailAdapter can reuse them.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class DetailViewHolder {
    final RecipeDetailAdapter adapter;
	TextView nameText;
	TextView materialsText;
    ImageView detailImage;

	/**
	 * Keeps the owning adapter; the three view fields are filled in by RecipeDetailAdapter.getView
	 * after inflating.
	 */
	DetailViewHolder(RecipeDetailAdapter adapter)
	{
		this.adapter = adapter;
	};

	
}
