/*
 * Keeps a single tag selected in the e-book upload form. On each position change it clears every
 * tag, marks the chosen one, records its index, refreshes the submit button and redraws the list.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.PositionChangeListener;

class EBookSelectListener implements PositionChangeListener {

    final UploadEBookActivity activity;

    EBookSelectListener(final UploadEBookActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onPositionChanged(int position) {
		for (TagItem item : activity.tagItems) {
			item.selected = false;
		}
		
		// The position must be inside tagItems, or get throws.
		activity.tagItems.get(position).selected = true;
        activity.selectedTypeIndex = position;
		activity.updateSubmitButton();
		
		activity.tagAdapter.notifyDataSetChanged();
	}
}
