package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.codes.ui.activity.ForumTopicListActivity;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.ForumItem;

/*default*/ class ForumItemClickListener implements AdapterView.OnItemClickListener {

    final TalkForumFragment fragment;

    ForumItemClickListener(TalkForumFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position-fragment.listView.getHeaderViewsCount()<fragment.forumAdapter.getCount()) {
            // get Forum Item
            ForumItem item = (ForumItem) fragment.forumAdapter.getItem(position-fragment.listView.getHeaderViewsCount());
            fragment.onForumSelected(item);
            Intent intent = new Intent(fragment.getActivity(), ForumTopicListActivity.class);
            intent.putExtra("com.torlaren.minhang.jia.String", item.forumId);
            intent.putExtra("com.torlaren.minhang.jia.title", BaseActivity.currentActivity.cameraTitle);
            fragment.startActivity(intent);
        }
    }
}
