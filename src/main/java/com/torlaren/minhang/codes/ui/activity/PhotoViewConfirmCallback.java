/*
 * Dialog button callback for PhotoViewActivity. Only DialogInterface.BUTTON_POSITIVE, whose value
 * is -1, calls moveToCover; any other button does nothing here.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

/**
 * 确认对话框的按钮监听类
 *
 */
class PhotoViewConfirmCallback implements OnButtonClickListener {

	/**
	 * 外部类的实例
	 */
	final PhotoViewActivity activity;
	
	/**
	 * 构造函数，参数是外部类的实例
	 * @param activity
	 */
	PhotoViewConfirmCallback(PhotoViewActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 按键的点击事件，-1为确定按钮
	 */
	@Override
	public void onButtonClick(int whichButton) {
		if (whichButton == DialogInterface.BUTTON_POSITIVE) {
			this.activity.moveToCover();
		}
	}
}
