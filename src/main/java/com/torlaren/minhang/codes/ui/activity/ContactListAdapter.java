/*
 * Backs an expandable contact list with two groups. Group position 0 reads Users from the children
 * map under "friend_list", and every other position reads "teacher_list". Group rows show a
 * GroupInfo title and count with an up or down arrow. Child rows show a User's avatar, role icon,
 * name and a checkbox. Selection lives in checkedUserIds, which toggleSelection flips and
 * getChildView reads back, so checks survive view recycling. Each view keeps a ViewHolder in its
 * tag.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.icon.IconResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 可展开的联系人列表适配器，分好友和老师两组显示
 *
 */
public class ContactListAdapter extends BaseExpandableListAdapter {

	/**
	 * Given to each new ViewHolder and used to read the group count format string.
	 */
	final ChatWithActivity activity;

	/**
	 * Every entry must be a GroupInfo, because getGroupView casts it.
	 */
	private List groups = new ArrayList();	// 父项（分组）数据集合
	/**
	 * Keyed by "friend_list" and "teacher_list", and each value is a List of User.
	 */
	private Map children = new HashMap();	// 子项（内容）数据集合

	/**
	 * Ids of the checked users. Because it is a set, each id is held at most once.
	 */
	public HashSet checkedUserIds = new HashSet();

	/**
	 * Keeps the given list and map by reference, so later changes to them show after
	 * notifyDataSetChanged.
	 */
	public ContactListAdapter(ChatWithActivity li,
							  List groups, Map children) {
		this.activity = li;
		this.groups = groups;
		this.children = children;
	}

	/**
	 * Returns null when the group's list is missing or empty. An out-of-range childPosition on a
	 * non-empty list throws from List.get.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		if (groupPosition == 0) {
			List children = (List)this.children.get("friend_list");
			if (children != null && children.size() > 0) {
				return (User)children.get(childPosition);
			}
		} else {
			List children = (List)this.children.get("teacher_list");
			if (children != null && children.size() > 0) {
				return (User)children.get(childPosition);
			}
		}
		return null;
	}

	/**
	 * The id is just the position, so it is unique only within one group.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Returns 0 for a missing or empty list, and every group other than 0 counts teachers.
	 */
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if (groupPosition == 0) {
			List children = (List)this.children.get("friend_list");
			if (children != null && children.size() > 0) {
				count = children.size();
			}
		} else {
			List children = (List)this.children.get("teacher_list");
			if (children != null && children.size() > 0) {
				count = children.size();
			}
		}
		return count;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is given. Otherwise the ViewHolder stored
		// in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder(activity);
			// Inflating with a null parent means the item layout's root layout params are not
			// applied.
			convertView = LayoutInflater.from(BaseActivity.currentActivity).inflate(R.layout.contact_list_item, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.avatar = (ImageView)convertView.findViewById(R.id.imgHeadPortrait);
			holder.roleIcon = (ImageView)convertView.findViewById(R.id.iv_user_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.training_class_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User u = (User)getChild(groupPosition, childPosition);
		// If getChild returns null, a recycled row keeps whatever content it showed before.
		if (u != null) {

			// The checkbox is always set from checkedUserIds. A recycled row may still show
			// another user's state.
			if (checkedUserIds.contains(u.id)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			holder.avatar.setTag(R.id.ivTagFlg_imgView, "iv_user");
			ImageLoader.displayImage(holder.avatar, BaseActivity.currentActivity,  u.icon,  u.gender );
			holder.roleIcon.setBackgroundResource(IconResolver.getActiveIcon(u.who));
			EmojiUtils.setEmojiText(holder.nameView, u.getFullName());
		}

	 	return convertView;
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Header views follow the same inflate-or-reuse rule as child rows.
		if (convertView == null) {
			holder = new ViewHolder(activity);
			convertView = LayoutInflater.from(BaseActivity.currentActivity).inflate(R.layout.contact_list_header, null);
			holder.nameView = (TextView)convertView.findViewById(R.id.training_class_name);
			holder.countView = (TextView)convertView.findViewById(R.id.training_class_studentcount);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.imgview_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Shows the up arrow when the group is expanded and the down arrow when it is collapsed.
		if (holder.arrowView != null) {
			if (isExpanded) {
				Drawable img = BaseActivity.currentActivity.getResources().getDrawable(R.drawable.n_client_exchange_arrow_up);
				holder.arrowView.setImageDrawable(img);
			} else {
				Drawable img = BaseActivity.currentActivity.getResources().getDrawable(R.drawable.n_client_exchange_arrow_down);
				holder.arrowView.setImageDrawable(img);
			}
		}
		GroupInfo gi = (GroupInfo)getGroup(groupPosition);
		EmojiUtils.setEmojiText(holder.nameView, gi.title);
		// gi.count fills the format string's placeholder. For example, a count of 5 shows 5 in the
		// header.
		holder.countView.setText(String.format(activity.getString(R.string.format_group_friend_count), gi.count));

		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Ids are declared stable even though they equal positions.
	 */
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Flips one user's id in checkedUserIds and redraws the list. Positions outside the group's
	 * list are ignored, and the group's list must be present in children.
	 */
	public void toggleSelection(int groupPosition, int childPosition) {
        List childList = new ArrayList();
		if (groupPosition == 0) {
			childList = (List)children.get("friend_list");
		} else {
			childList = (List)children.get("teacher_list");
		}

		if (childPosition >= 0 && childPosition < childList.size()) {

			User u = (User)childList.get(childPosition);
			if (checkedUserIds.contains(u.id)) {
				checkedUserIds.remove(u.id);
			} else {
				checkedUserIds.add(u.id);
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * A null id returns false without looking in the set.
	 */
	public boolean isChecked(String userId) {
		return userId != null && checkedUserIds.contains(userId);
	}
}
