/*
 * Opens the comment screen for one video entry when its comment control is tapped, passing the
 * entity as an extra. It then finishes the current activity.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.codes.ui.activity.FMCommentActivity;
import com.torlaren.minhang.database.entity.EBookVideoEntity;

class VideoCommentClickListener implements View.OnClickListener {
	final VideoListAdapter adapter;
	final EBookVideoEntity entity;

	VideoCommentClickListener(VideoListAdapter videoListAdapter, EBookVideoEntity entity) {
		this.adapter = videoListAdapter;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		{
			// The adapter's activity launches the intent and is finished right after, so back from
			// the comment screen does not return to this list.
			Intent intent = new Intent(adapter.activity,
					FMCommentActivity.class);
			intent.putExtra("com.torlaren.jia.electorrecord.fmrecord_key",
					entity);
			intent.putExtra("", "1");
			intent.putExtra("com.torlaren.jia.fm_playlist.act", "form_act_mvlist");
			adapter.activity.startActivity(intent);
			adapter.activity.finish();
		}
	}
}
