/*
 * Dialog button handler that dismisses the dialog whichever button was pressed; it leaves
 * PhotoViewActivity as it is.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

/**
 * 对外部对话框的事件监听类
 *
 */
class DismissDialogListener implements DialogInterface.OnClickListener {

	/**
	 * 外部类的实例对象，通过它可以访问外部类的资源
	 */
	final PhotoViewActivity activity;
	
	/**
	 * 构造函数，接受一个PhotoViewActivity的实例
	 * @param activity 
	 */
	DismissDialogListener(PhotoViewActivity activity) {
		this.activity = activity;
	}

	/**
	 * DialogInterface.OnClickListener的按键点击事件
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
