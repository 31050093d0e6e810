/*
 * Hides the loading view when a PhotoViewActivity request completes. On success a
 * DelayedRefreshTask calls finishWithResult 500 ms later; on failure the error is reported and the
 * activity stays open.
 */
package com.torlaren.minhang.codes.ui.activity;

import java.util.Timer;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

/**
 * 请求成功后延时500毫秒结束页面的回调
 *
 */
class PhotoAfterCallback implements TaskListener {

	/**
	 * 外部类的实例，通过它可以访问外部类的资源
	 */
	final PhotoViewActivity activity;
	
	/**
	 * 接受一个PhotoViewActivity对象作为参数的构造函数
	 * @param activity
	 */
	PhotoAfterCallback(PhotoViewActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 重写了TaskListener的onComplete（）方法
	 */
	@Override
	public void onComplete(int status, ApiException exception) {
		
		this.activity.hideLoading();
		
		if (status == 0) {
			// java.util.Timer runs the task on its own background thread, not on the UI thread.
			new Timer().schedule(new DelayedRefreshTask(this), 500);
		} else {
			this.activity.handleRequestError(status, exception, -1);
		}
	}
}
