/*
 * Dialog button callback that deletes the current photo through PhotoViewActivity.deletePhoto, but
 * only when DialogInterface.BUTTON_POSITIVE, value -1, is pressed. Any other button does nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

/**
 * 确认删除照片的对话框监听类
 *
 */
class PhotoViewSecondConfirmCallback implements OnButtonClickListener {

	/**
	 * 该监听类的外部类的实例，通过它可以访问外部类的资源，如果需要的话
	 */
	final PhotoViewActivity activity;
	
	/**
	 * 构造函数，参数是该监听类的外部类的实例
	 * @param activity 
	 */
	PhotoViewSecondConfirmCallback(PhotoViewActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 点击事件处理，-1为确定按钮
	 */
	@Override
	public void onButtonClick(int whichButton) {
		
		if (whichButton == DialogInterface.BUTTON_POSITIVE) {
			this.activity.deletePhoto();
		}
	}
}
