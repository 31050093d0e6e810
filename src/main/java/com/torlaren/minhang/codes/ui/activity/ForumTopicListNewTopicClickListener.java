/*
 * On click, starts ForumNewTopicActivity with the current forumId put into the intent as a String
 * extra; the key string must match wherever that extra is read.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class ForumTopicListNewTopicClickListener implements OnClickListener {
	final ForumTopicListActivity activity;

	ForumTopicListNewTopicClickListener(ForumTopicListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(this.activity, ForumNewTopicActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.String", this.activity.forumId);
		this.activity.startActivity(intent);
	}
}
