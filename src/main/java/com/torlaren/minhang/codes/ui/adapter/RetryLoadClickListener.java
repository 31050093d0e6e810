package com.torlaren.minhang.codes.ui.adapter;

import android.view.View;

/**
 * Requests the next page and shows the spinner at once instead of waiting for a rebind. The view's
 * tag must be a TopicCommentViewHolder.
 */
class RetryLoadClickListener implements View.OnClickListener {
    final TopicCommentAdapter owner;

    RetryLoadClickListener(TopicCommentAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    	owner.activity.loadNextPage();
		TopicCommentViewHolder vh = (TopicCommentViewHolder) v.getTag();
		vh.loadingBar.setVisibility(View.VISIBLE);
		vh.loadMoreTextView.setVisibility(View.GONE);
    }
}
