/*
 * Click handler that closes PhotoViewActivity at once, without setting a result or asking for
 * confirmation.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

/**
 * 查看图片大图页面的点击关闭图片监听类
 *
 */
class PhotoViewCloseListener implements View.OnClickListener {

	/**
	 * 查看图片的大图界面
	 */
	final PhotoViewActivity activity;
	
	/**
	 * 构造函数，需要传入查看大图界面对象
	 * @param activity
	 */
	PhotoViewCloseListener(PhotoViewActivity activity) {
		this.activity = activity;
	}	
	
	/**
	 * 点击关闭按钮的时候,直接调用finish()方法关闭当前页面
	 */
	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
