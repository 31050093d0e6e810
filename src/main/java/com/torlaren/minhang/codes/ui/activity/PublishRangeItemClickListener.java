/*
 * Item click handler for the publish range list. Each tap goes to the adapter, which switches the
 * option at that position.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class PublishRangeItemClickListener implements AdapterView.OnItemClickListener
{
    final PublishRangeActivity publishRangeActivity;
    
    PublishRangeItemClickListener(PublishRangeActivity publishRangeActivity)
    {
    	this.publishRangeActivity=publishRangeActivity;
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position is passed to the adapter unchanged, so position 0 toggles the first
		// option.
		publishRangeActivity.adapter.toggleOption(position);
	}
}
