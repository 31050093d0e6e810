/*
 * Caches the name and amount text views of one ingredient row.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.TextView;

class RecipeMaterialViewHolder {

	TextView nameText;
	TextView amountText;
	final RecipeMaterialAdapter adapter;
	
	RecipeMaterialViewHolder(RecipeMaterialAdapter adapter) {
		this.adapter = adapter;
	}
}
