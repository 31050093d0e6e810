package com.torlaren.minhang.codes.ui.adapter;

import android.view.View;

/**
 * Retry tap. It passes the row position captured at bind time to the activity's
 * retryPublish.
 */
class PublishProgressItemClickListener implements View.OnClickListener {

	private int position;
	final PublishProgressAdapter adapter;
	
	
	public PublishProgressItemClickListener(PublishProgressAdapter adapter,int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.retryPublish(position);
	}

}
