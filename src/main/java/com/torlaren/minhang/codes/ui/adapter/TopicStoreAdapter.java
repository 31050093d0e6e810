/*
 * Lists the stored topics of one forum. items holds TopicStoreItem entries, and getTopic resolves
 * each to a Topic through TopicDao. When the topic no longer exists, getTopic removes that entry's
 * combinId from the forum's StoreMgr. getView hides rows whose topic cannot be found, so binding a
 * row can change the store.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.widget.TopicItemView;
import com.torlaren.minhang.database.dao.StoreMgr;
import com.torlaren.minhang.database.dao.TopicDao;
import com.torlaren.minhang.database.entity.Topic;
import com.torlaren.minhang.database.entity.TopicStoreItem;

import java.util.ArrayList;
import java.util.List;

public class TopicStoreAdapter extends BaseAdapter {
	private String forumId;
	private BaseActivity activity;
	private Topic currentTopic;
	/**
	 * Public and filled by callers; every element must be a TopicStoreItem or getTopic's cast
	 * throws.
	 */
	public List items = new ArrayList();

	@Override
	public Object getItem(int position) {
		return getTopic(position);
	}

	public TopicStoreAdapter(BaseActivity a, String forumId) {
		this.activity = a;
		this.forumId = forumId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public Topic getTopic(int position) {
		Topic topic = null;
		// Out-of-range positions, including negative ones, yield null without touching the store.
		if (position < items.size() && position >= 0) {
			TopicStoreItem item = (TopicStoreItem) items.get(position);
			topic = TopicDao.findTopic(item.extId);
            // A missing topic removes the id from the store manager only. The entry stays in
            // items, and getView hides its row.
            if (topic == null) {
                markCombinedRead(item.combinId);
            }
        }
        return topic;
    }

    private void markCombinedRead(String combinId) {
        // Does nothing for a null id, or when no StoreMgr exists for the forum.
        if (combinId != null) {
            StoreMgr manager = StoreMgr.forForum(forumId);
            if (manager != null) {
                manager.removeId(combinId);
            }
        }
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.listitem_topic, null);
			holder = new TopicViewHolder(this);
			holder.itemView = (TopicItemView) convertView.findViewById(R.id.forum_topic_item);
			convertView.setTag(holder);
		} else {
			holder = (TopicViewHolder) convertView.getTag();
		}
		// Holds the topic of the row bound most recently.
		currentTopic = getTopic(position);
		if (currentTopic != null) {
			holder.itemView.bind(currentTopic, activity);
			holder.itemView.setTopicCommentCountImg(R.drawable.comment_icon_bg);
			holder.itemView.setVisibility(View.VISIBLE);
		} else {
			holder.itemView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
