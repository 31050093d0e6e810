/*
 * Click handler that asks PhotoViewActivity to confirm deleting the photo. Any exception from
 * confirmDelete is caught, and the click simply ends.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

/**
 * 查看图片大图的按钮点击监听类，点击时确认删除
 *
 */
class PhotoViewRefreshListener implements View.OnClickListener {

	/**
	 * 查看大图的界面
	 */
	final PhotoViewActivity activity;
	
	/**
	 * 构造函数，传入的参数是查看图片大图的界面
	 * @param activity
	 */
	PhotoViewRefreshListener(PhotoViewActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * OnClickListener的点击监听回调
	 */
	@Override
	public void onClick(View v) {
		try {
			this.activity.confirmDelete();
		} catch (Exception e) {
			
		}
	}
}
