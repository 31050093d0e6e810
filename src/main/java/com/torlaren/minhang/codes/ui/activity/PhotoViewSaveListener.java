/*
 * Click handler that opens PhotoViewActivity's confirm dialog; an exception from showConfirmDialog
 * is caught and goes no further.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

/**
 * 查看图片大图的保存图片监听类
 *
 */
class PhotoViewSaveListener implements View.OnClickListener {

	final PhotoViewActivity activity;		
	
	PhotoViewSaveListener(PhotoViewActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * OnClickListener接口的点击监听方法
	 */
	@Override
	public void onClick(View v) {
		try {
			this.activity.showConfirmDialog();
		} catch (Exception e) {
			
		}
	}
}
