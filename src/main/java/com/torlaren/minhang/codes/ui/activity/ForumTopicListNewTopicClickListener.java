package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class ForumTopicListNewTopicClickListener implements OnClickListener {
	final ForumTopicListActivity activity;

	ForumTopicListNewTopicClickListener(ForumTopicListActivity paramForumTopicListActivity) {
		this.activity = paramForumTopicListActivity;
	}

	public void onClick(View paramView) {
		Intent localIntent = new Intent(this.activity, ForumNewTopicActivity.class);
		// The forum id goes under this extra key, and the new-topic screen must read the same key.
		localIntent.putExtra("com.torlaren.minhang.jia.String", this.activity.forumId);
		this.activity.startActivity(localIntent);
	}
}
