/*
 * On click, builds a feature name from PhotoViewActivity's type and the current photo's creation
 * key. It then hands that name and currentPhoto to a MediaLongClickListener and runs its
 * onLongClick on the clicked view.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.listener.MediaLongClickListener;

/**
 * 查看图片大图的点击监听类，点击时按图片类型生成名称并触发长按处理
 *
 */
class PhotoViewLongPressListener implements View.OnClickListener {
	
	/**
	 * 查看图片的大图界面
	 */
	final PhotoViewActivity activity;
	
	/**
	 * 构造函数，传入的参数是查看图片大图的界面
	 * @param activity
	 */
	PhotoViewLongPressListener(PhotoViewActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * OnClickListener的点击监听回调方法
	 */
	@Override
	public void onClick(View v) {

		String featureName;
		// Type 5 gives COVER_, 1 gives ICON_, and 0 and 6 give DEFAULT_. Any other type throws
		// ApiException before a listener is made.
		if (this.activity.type == 5) {
			featureName = "COVER_";
		} else if (this.activity.type == 1) {
			featureName = "ICON_";
		} else if (this.activity.type == 0
				|| this.activity.type == 6) {
			featureName = "DEFAULT_";
		} else {
			throw new ApiException(30000, "type is error", -1);
		}

		// Type 6 keeps the bare DEFAULT_ prefix; every other type appends photoCreateAt at
		// currentIndex, for example ICON_ followed by that key.
		if (this.activity.type != 6) {
			featureName += this.activity.photoCreateAt.get(this.activity.currentIndex);
		}

		MediaLongClickListener listener = new MediaLongClickListener(this.activity, 
				2, 
				this.activity.currentPhoto,
				featureName);
		listener.onLongClick(v);
	}
}
