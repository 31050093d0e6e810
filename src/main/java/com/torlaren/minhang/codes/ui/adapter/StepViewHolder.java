/*
 * Holds one step row's number, text and image views for RecipeStepsAdapter to reuse.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class StepViewHolder {
    final RecipeStepsAdapter adapter;
	TextView stepNumber;
	TextView stepText;
    ImageView stepImage;
	
	/**
	 * Keeps the owning adapter; RecipeStepsAdapter.getView fills in the three views.
	 */
	StepViewHolder(RecipeStepsAdapter adapter)
	{
		this.adapter = adapter;
	};

	
}
