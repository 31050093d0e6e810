/*
 * Alignment callback for the progress screen: a change to LEFT acts as the back action.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

class PublishProgressBackListener implements AlignChangeListener
{
    final PublishProgressActivity publishProgressActivity;
    
    PublishProgressBackListener(PublishProgressActivity publishProgressActivity)
    {
    	this.publishProgressActivity=publishProgressActivity;
    }
	@Override
	public void onAlignChanged(Alignment align) {
		// Every other alignment is ignored.
		if(align==Alignment.LEFT){
			publishProgressActivity.onBackPressed();
		}
	}	
    
}
