/*
 * Opens PlayUserMvActivity from the adapter's activity for the tapped row's entity. It adds the
 * same extras as PlayEntityClickListener plus one more fixed string extra.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.codes.ui.activity.play_mv.PlayUserMvActivity;
import com.torlaren.minhang.database.entity.EBookVideoEntity;

class PlayUserMvClickListener implements View.OnClickListener {
	final VideoListAdapter adapter;
	final EBookVideoEntity entity;

	PlayUserMvClickListener(VideoListAdapter adapter,
			EBookVideoEntity entity) {
		this.adapter = adapter;
		this.entity = entity;
	}

	/**
	 * Unlike PlayEntityClickListener, this makes no tag check, so every click starts the activity.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity,
				PlayUserMvActivity.class);
		intent.putExtra("videoEntity", entity);
		intent.putExtra("", "1");
		intent.putExtra("com.torlaren.jia.fm_playlist.act", "form_act_fmrecord");
		adapter.activity.startActivity(intent);
	}
}
