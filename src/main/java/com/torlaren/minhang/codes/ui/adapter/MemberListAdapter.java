/*
 * Keeps a deduplicated list of member users for a list view. setData either starts over or
 * appends. A set of user ids seen since the last start-over drops any user who is already listed.
 * getView draws the avatar, badge and name of each row. setData does not notify, while removeItem
 * does.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.icon.IconResolver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows a list of member users
 */
public class MemberListAdapter extends BaseAdapter {
    private BaseActivity activity;
    private List items = new ArrayList();
    /**
     * Ids of every user added since the last start-over. Ids stay here even after removeItem, so a
     * removed user is not added again until setData runs with isFirst true.
     */
    private Set userIds = new HashSet();
    
    public MemberListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * isFirst true drops the current rows and seen ids before adding; false appends another page.
     * Null or empty data adds nothing.
     */
    public void setData(List data, boolean isFirst) {
        if (isFirst) {
            items.clear();
            userIds.clear();
        }
        if (data != null && data.size() > 0) {
            items.addAll(wrapUsers(data));
        }
    }

    private List wrapUsers(List data) {
        List temp = new ArrayList();
        for (Object o : data) {
            User u = (User) o;
            // Set.add returns false for an id already present, which skips that user. A first page
            // A, B followed by B, C adds only C, and repeats inside one page are dropped too.
            if (!userIds.add(u.id)) {
            	continue;
            }
            MemberItem item = new MemberItem(this);
            item.user = u;
            temp.add(item);
        }
        return temp;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    public MemberItem getMember(int position) {
        return (MemberItem) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position, so it changes when earlier rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.listitem_forum_member, null);
            holder = new MemberViewHolder(this);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.listitem_forum_member_avatar);
            holder.badgeView = (ImageView) convertView.findViewById(R.id.listitem_forum_member_badge);
            holder.nameView = (TextView) convertView.findViewById(R.id.listitem_forum_member_name);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        MemberItem item = getMember(position);
        holder.avatarView.setTag(R.id.image_user_id, "member_item_icon");
        ImageLoader.displayUserAvatar(holder.avatarView, activity, item.user);
        // The badge image comes from IconResolver, based on the user's who value.
        holder.badgeView.setBackgroundResource(IconResolver.getActiveIcon(item.user.who));
        EmojiUtils.setEmojiText(holder.nameView, item.user.getFullName());
        return convertView;
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored instead of throwing.
        if (position < 0 || position >= getCount()) {
            return;
        }
        items.remove(position);
        notifyDataSetChanged();
    }
}
