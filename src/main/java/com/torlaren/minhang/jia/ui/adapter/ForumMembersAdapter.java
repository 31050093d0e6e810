/*
 * Shows forum members as rows with an avatar, a cover chosen by the user's who value, and the full
 * name. Members arrive through addMemberList, which can first reset the list. A set that persists
 * across calls removes duplicates by user id, so a user added twice shows once. addMemberList does
 * not refresh the view itself, while removeItemAt does.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ForumMembersAdapter extends BaseAdapter {

	private List<ForumMemberItem> mItems = new ArrayList<ForumMemberItem>();
	/**
	 * Ids of every user added since the last clear, used to make adds skip duplicates.
	 */
	private Set<String> mItemIds = new HashSet<String>();
	private BaseActivity mCtxActivity;

	public ForumMembersAdapter(BaseActivity ctxActivity) {
		mCtxActivity = ctxActivity;
	}

	/**
	 * 增加成员列表
	 * 
	 * @param users
	 * @param needClearList
	 */
	public void addMemberList(List<User> users, boolean needClearList) {
		if (needClearList) {
			mItems.clear();
			mItemIds.clear();
		}
		if (users != null && users.size() > 0) {
			mItems.addAll(createMemberList(users));
		}
	}

	private List<ForumMemberItem> createMemberList(List<User> users) {
		List<ForumMemberItem> result = new ArrayList<ForumMemberItem>();
		for (User u : users) {
			// Set.add returns false for an id already present, so a repeated user is dropped, even
			// within the same batch.
			if (mItemIds.add(u.id)) {
				ForumMemberItem item = new ForumMemberItem();
				item.user = u;
				result.add(item);
			}
		}
		return result;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public ForumMemberItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Holder holder;
		if (view == null) {
			view = LayoutInflater.from(mCtxActivity).inflate(
					R.layout.forum_members_list_item, null);
			holder = new Holder();
			holder.ivIcon = (ImageView) view.findViewById(R.id.member_item_icon);
			holder.ivCover = (ImageView) view
					.findViewById(R.id.member_item_icon_cover);
			holder.tvName = (TextView) view
					.findViewById(R.id.member_item_name);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		ForumMemberItem item = getItem(position);
		ImageLoader.loadUserIcon(holder.ivIcon, mCtxActivity,
				item.user);
		// The who values 11, 10, 12 and 9 each pick their own cover, 0, 1 and 2 share one cover,
		// and any other value sets no cover here.
		if(item.user.who==11){
			holder.ivCover
					.setBackgroundResource(R.drawable.icon_user_pict_cover_master_l);
		}else if(item.user.who==1 || item.user.who==2  || item.user.who==0){
			holder.ivCover
					.setBackgroundResource(R.drawable.icon_user_pict_cover_parent_l);
		}else if(item.user.who==10){
			holder.ivCover
					.setBackgroundResource(R.drawable.icon_user_pict_cover_teacher_l);
		}else if(item.user.who==12){
			holder.ivCover
					.setBackgroundResource(R.drawable.icon_user_pict_cover_admin_l);
		}else if(item.user.who==9){
			holder.ivCover
					.setBackgroundResource(R.drawable.icon_user_pict_cover_nurse_l);
		}
		
		EmotionManager.dealContent(holder.tvName, item.user.getFullName());
		return view;
	}

	public void removeItemAt(int position) {
		// Out-of-range positions are ignored. Only mItems shrinks: the id stays in mItemIds, so
		// later adds skip that user until a clearing add.
		if(position>=0 && position<getCount()){
			mItems.remove(position);
			notifyDataSetChanged();
		}
	}

	private class Holder {
		ImageView ivIcon;
		ImageView ivCover;
		TextView tvName;
	}

	public class ForumMemberItem {
		public User user;
	}
}
