/*
 * Confirm handler for a delete dialog. It deletes the file at currentPhoto, sets RESULT_OK with an
 * empty intent, finishes PhotoViewActivity and then dismisses the dialog.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.torlaren.minhang.Tool.util.FileUtils;

/**
 * 确认删除对话框的监听类
 *
 */
class PhotoDeleteConfirmListener implements DialogInterface.OnClickListener {

	/**
	 * 外部类的实例
	 */
	final PhotoViewActivity activity;
	
	/**
	 * 构造函数，参数是外部类的实例
	 * @param activity
	 */
	PhotoDeleteConfirmListener(PhotoViewActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

		FileUtils.deleteFile(this.activity.currentPhoto);

		Intent intent = new Intent();
		// The result is set before finish so that the calling activity receives RESULT_OK.
		this.activity.setResult(PhotoViewActivity.RESULT_OK, intent);
		
		this.activity.finish();
		dialog.dismiss();
	}
}
