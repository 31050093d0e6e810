/*
 * Backs a list of friends who can be invited, marking those who are already connected or already
 * invited. Rows come from two static lists shared by every instance: cachedFriends when the
 * activity is searching, otherwise sortedFriends after a pinyin sort. invitedIds is filled from
 * stored connections plus the current user's own id, and it decides for each row whether the
 * invite button or the invited icon shows. InviteClickListener adds ids to invitedIds and uses
 * findHolder to reach the row's holder from the clicked button.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.pinyin.PinyinComparatorFactory;
import com.torlaren.minhang.Tool.util.pinyin.PinyinConverter;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.InviteActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ConnectionDao;
import com.torlaren.minhang.database.entity.Connection;
import com.torlaren.minhang.database.entity.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteAdapter extends BaseAdapter {
	/**
	 * Static, so its contents outlive any single adapter; refresh reads it while the activity is
	 * searching.
	 */
	public static List<User> cachedFriends = new ArrayList<User>();
	public static List<User> sortedFriends = new ArrayList<User>();
	public List<User> displayUsers = new ArrayList<User>();
	InviteActivity activity;
	// 已经邀请过的人的id记录
	public List<String> invitedIds = new ArrayList<String>();

	/**
	 * refresh reads activity.searching, so the activity must be non-null here; invitedIds stays
	 * empty until loadConnections runs next.
	 */
	public InviteAdapter(InviteActivity activity) {
		super();
		this.activity = activity;
		refresh();
		loadConnections();
	}

	@Override
	public int getCount() {
		return displayUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return displayUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InviteViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(HztApp.appContext).inflate(
					R.layout.item_invite, parent, false);
			holder = new InviteViewHolder();

			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.view_icon);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.view_name);
			holder.doudouNoView = (TextView) convertView
					.findViewById(R.id.abstract_activitystream);

			holder.inviteButton = (Button) convertView
					.findViewById(R.id.btn_invite_another);
			holder.invitedIcon = (ImageView) convertView
					.findViewById(R.id.view_status);

			convertView.setTag(holder);
		} else {
			holder = (InviteViewHolder) convertView.getTag();
		}

		User user = displayUsers.get(position);
		if (user != null) {

			EmojiUtils.setEmojiText(holder.nameView, user.getMemoName());
			holder.userId = user.id;

			holder.doudouNoView.setText(user.doudouNo);

			// Ids are added without a duplicate check, so the list may hold repeats; contains
			// still gives the right answer.
			if (invitedIds.contains(user.id)) {
				holder.invitedIcon.setVisibility(View.VISIBLE);
				holder.inviteButton.setVisibility(View.GONE);
			} else {
				holder.invitedIcon.setVisibility(View.GONE);
				holder.inviteButton.setVisibility(View.VISIBLE);
				// The listener is attached only when the button is visible; a recycled row that
				// switches to invited just hides the button.
				holder.inviteButton
						.setOnClickListener(new InviteClickListener(InviteAdapter.this));
			}
			Activity activity = (Activity) parent.getContext();
			ImageLoader.displayUserAvatar(holder.avatarView, activity, user);
		}

		return convertView;
	}

	/**
	 * Walks up the parent chain until it finds a view that carries a tag, which for a row is the
	 * InviteViewHolder set in getView; getView sets no tag on the button itself.
	 */
	public InviteViewHolder findHolder(View view) {
		if (view.getTag() == null) {
			return findHolder((View) view.getParent());
		} else {
			return (InviteViewHolder) view.getTag();
		}
	}

	/**
	 * 更新数据
	 */
	public void refresh() {
		displayUsers.clear();
		// Copies the users rather than aliasing the list, so later changes to the static lists
		// reach the display only on the next refresh.
		if (activity.searching) {
			for (User user : cachedFriends) {
				displayUsers.add(user);
			}
		} else {
			sortByPinyin();
			for (User user : sortedFriends) {
				displayUsers.add(user);
			}
		}
	}

	/**
	 * 加载该用户和已好友或已发出邀请的联系人列表
	 */
	public void loadConnections() {
		List<Connection> list = ConnectionDao.queryList(Connection.class,
				false, "user_id=?",
				new String[] { String.valueOf(AccountDao.getCurrentUserId()) }, null, null,
				null, null);

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Connection connection = list.get(i);
				if (connection != null) {
					// 如果是好友(已经不是pending状态)或是已经发出的邀请，无需再次邀请
					if (!connection.pending || connection.active) {
						invitedIds.add(connection.friendId);
					}
				}
			}
		}

		// 排除自己
		invitedIds.add(AccountDao.getCurrentUserId());
	}

	/**
	 * 按拼音进行排序
	 */
	public void sortByPinyin() {
		List<Map<String, Object>> showListData = new ArrayList<Map<String, Object>>();
		for (User user : sortedFriends) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("user", user);
			m.put("pinyin", PinyinConverter.toPinyinResult(user.name));
			showListData.add(m);
		}
		if (showListData.size() > 1) {
			Collections.sort(showListData,
					PinyinComparatorFactory.createComparator());

			// 结果回写到sortedFriends
			List<User> sortedList = new ArrayList<User>();
			for (int i = 0; i < showListData.size(); i++) {
				Map<String, Object> map = showListData.get(i);
				if (map != null) {
					User u = (User) map.get("user");
					if (u != null) {
						sortedList.add(u);
					}
				}
			}
			if (sortedList != null && sortedList.size() > 0) {
				// The write-back happens only when no entry was dropped for a null user, so
				// sortedFriends never shrinks here; for example, 5 users with one null yield 4,
				// and the old order is kept.
				if (sortedList.size() == sortedFriends.size()) {
					sortedFriends.clear();
					sortedFriends.addAll(sortedList);
				}
			}
		}
	}
}
