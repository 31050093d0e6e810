/*
 * Toggles the current user's up vote on one video entry. A tap sends either the up request or the
 * cancel request through TaskUtils. The matching callback gets this listener, so it can reach the
 * icon, count view and flag held here.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.BookApiRequest;
import com.torlaren.minhang.database.entity.EBookVideoEntity;

public class VideoUpClickListener implements View.OnClickListener {

	final VideoListAdapter adapter;
	ImageView upIcon;
	TextView upCountView;
	EBookVideoEntity entity;
	boolean isUpped;

	public VideoUpClickListener(VideoListAdapter videoListAdapter,
			ImageView upIcon, TextView upCountView,boolean isUpped,
			EBookVideoEntity entity) {
		this.adapter = videoListAdapter;
		this.upIcon = upIcon;
		this.upCountView = upCountView;
		this.entity = entity;
		this.isUpped = isUpped;
	}

	@Override
	public void onClick(View v) {
		// A tap counts only if the clicked view's tag equals this entity, so a view now tagged
		// with another entity does nothing. A null entity also ignores every tap.
		if (entity != null && entity.equals(v.getTag())) {
			if (!isUpped) {
				// 赞
				TaskUtils.start(BookApiRequest.buildTypedItem(20003,
						entity.bookId, 3, entity.id),
						new UpRequestCallback(VideoUpClickListener.this));
			} else {
				// 取消赞
				TaskUtils.start(BookApiRequest.buildTypedItem(20004,
						entity.bookId, 3, entity.id),
						new CancelUpRequestCallback(VideoUpClickListener.this));
			}
		}
	}
}
