package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.PanelStateListener;

/**
 * Opening the panel restarts at page 1, and closing it advances the page. In both handlers the
 * page is set before the page is requested.
 */
class PictureBooksCallback implements PanelStateListener
{
    final PictureBooksActivity pictureBooksActivity;
    
    PictureBooksCallback(PictureBooksActivity pictureBooksActivity)
    {
    	this.pictureBooksActivity=pictureBooksActivity;
    }
	@Override
	public void onOpen() {
		pictureBooksActivity.page=1;
		pictureBooksActivity.requestPage();
	}
	@Override
	public void onClose() {
		pictureBooksActivity.listView.removeFooterView(null);
		pictureBooksActivity.page++;
		pictureBooksActivity.requestPage();
	}
}
