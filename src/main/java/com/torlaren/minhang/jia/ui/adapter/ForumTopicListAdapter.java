/*
 * Lists the topics of one forum from stored items held in the public mTopicStoreItems, resolving
 * each to a Topic through TopicDao only when a row is bound or requested. When an item's topic
 * cannot be found, the item is deleted from the forum's topic store and its row is hidden. Drawing
 * of each topic is left to TopicItemView.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.StoreMgr;
import com.torlaren.minhang.jia.dao.TopicDao;
import com.torlaren.minhang.jia.entity.Topic;
import com.torlaren.minhang.jia.entity.TopicStoreItem;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.widget.TopicItemView;

import java.util.ArrayList;
import java.util.List;

public class ForumTopicListAdapter extends BaseAdapter {

    private BaseActivity mActivity;

    private String mForumId;

    public ForumTopicListAdapter(BaseActivity activity, String forumId) {
        this.mActivity = activity;
        this.mForumId = forumId;
    }

    /**
     * Public and filled from outside; getCount reads its size directly.
     */
    public List<TopicStoreItem> mTopicStoreItems = new ArrayList<TopicStoreItem>();

    @Override
    public int getCount() {
        return mTopicStoreItems.size();
    }

    /**
     * Out-of-range positions give null. A lookup miss removes the entry from the store but not
     * from this list, so the count stays the same and getView hides that row.
     */
    @Override
    public Topic getItem(int position) {
        if (position >= mTopicStoreItems.size() || position < 0) {
            return null;
        }
        TopicStoreItem storeItem = mTopicStoreItems.get(position);
        topic = TopicDao.getObject(storeItem.extId);
        if (topic == null) {
            removeTopicFromStores(storeItem.combinId);
        }
        return topic;
    }

    private void removeTopicFromStores(String combinId) {
        if (combinId == null) {
            return;
        }

        // The store is opened by forum id on each removal; a null manager means nothing is
        // removed.
        StoreMgr mgr = StoreMgr.openForumTopicStore(mForumId);

        if (mgr != null) {
            mgr.removeByCombinId(combinId);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared by getItem and getView; holds the topic of the latest lookup.
     */
    private Topic topic;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View v = convertView;

        if (v == null) {
            LayoutInflater mInflater = LayoutInflater.from(mActivity.getBaseContext());
            // Inflated without a parent, so layout parameters from the root of the row layout are
            // not applied.
            v = mInflater.inflate(R.layout.forum_topic_list_item, null);

            holder = new ViewHolder();
            holder.topicItemView = (TopicItemView) v.findViewById(R.id.topic_item);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        topic = getItem(position);
        if (topic != null) {
            holder.topicItemView.setTopic(topic, mActivity);
            holder.topicItemView.setTopicCommentCountImg(R.drawable.forum_comments);
            holder.topicItemView.setVisibility(View.VISIBLE);
        } else {
            holder.topicItemView.setVisibility(View.GONE);
        }

        return v;
    }

    private class ViewHolder {
        TopicItemView topicItemView;
    }
}
