/*
 * Opens PlayUserMvActivity for one video entity, passing the entity under "videoEntity" along with
 * an extra "1" under an empty key.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.codes.ui.activity.play_mv.PlayUserMvActivity;
import com.torlaren.minhang.database.entity.EBookVideoEntity;

public class PlayEntityClickListener implements View.OnClickListener {
	final VideoListAdapter adapter;
	private EBookVideoEntity entity;
	private Context context;

	PlayEntityClickListener(VideoListAdapter adapter,EBookVideoEntity entity,Context context) {
		this.adapter = adapter;
		this.entity = entity;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// Fires only when the clicked view's tag equals this entity; VideoListAdapter tags the
		// play layout with the same item it builds this listener for.
		if (entity != null && entity.equals(v.getTag())) {
			Intent intent = new Intent(context, PlayUserMvActivity.class);
			intent.putExtra("", "1");
			intent.putExtra("videoEntity", entity);
			context.startActivity(intent);
		}
	}
}
