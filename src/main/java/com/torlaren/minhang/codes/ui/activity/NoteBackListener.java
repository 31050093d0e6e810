/*
 * Title-bar listener for NoteNotBrowseAct. A change to LEFT finishes the activity, while RIGHT,
 * which has its own empty branch, and any other value leave it open.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

/**
 * 标题栏按钮监听类，点击左侧按钮时关闭页面
 *
 */
class NoteBackListener implements AlignChangeListener {

	/**
	 * 外部类实例的引用，用来访问外部类资源
	 */
	final NoteNotBrowseAct activity;
	
	/**
	 * 构造函数
	 * @param activity 外部类的实例
	 */
	NoteBackListener(NoteNotBrowseAct activity) {
		this.activity = activity;
	}
	
	/**
	 * 方向改变监听方法
	 */
	@Override
	public void onAlignChanged(Alignment newAlign) {
		if (newAlign == Alignment.LEFT) {

			this.activity.finish();
		} else if (newAlign == Alignment.RIGHT) {
		}
	}
}
