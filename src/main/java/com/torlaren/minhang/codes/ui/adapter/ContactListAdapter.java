/*
 * Feeds an expandable contact list with two groups. Group 0 reads its children from dataMap under
 * "friend_list", and every other group index reads "teacher_list". setFriendList and
 * setTeacherList store those lists, copy their sizes into the matching ContactGroup and refresh
 * the view. Child rows show an avatar, a name, a role icon and a dial button whose
 * DialClickListener calls back into dialPhone. Group rows show a title, a member count and an
 * expand arrow.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.icon.IconResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactListAdapter extends BaseExpandableListAdapter {

  private Activity activity;
  private Map<String, List<User>> dataMap = new HashMap<String, List<User>>();
  private List<ContactGroup> groups = new ArrayList<ContactGroup>();
  private Context context;

  /**
   * Keeps the caller's groups list and map themselves, so the setters' changes to counts and lists
   * are visible to the caller as well.
   */
  public ContactListAdapter(Context context, Activity activity, List<ContactGroup> groups, Map<String, List<User>> dataMap) {
    this.context = context;
    this.activity = activity;
    this.groups = groups;
    this.dataMap = dataMap;
  }

  /**
   * Needs at least one group. A null or empty list is ignored, and the previous friends stay.
   */
  public void setFriendList(List<User> friendList) {
    if (friendList != null && friendList.size() > 0) {
      ContactGroup parent = groups.get(0);
      parent.count = friendList.size();
      dataMap.put("friend_list", friendList);
      notifyDataSetChanged();
    }
  }

  /**
   * Needs at least two groups, since the teacher group is index 1. A null or empty list leaves the
   * old data in place.
   */
  public void setTeacherList(List<User> teacherList) {
    if (teacherList != null && teacherList.size() > 0) {
      ContactGroup parent = groups.get(1);
      parent.count = teacherList.size();
      dataMap.put("teacher_list", teacherList);
      notifyDataSetChanged();
    }
  }

  /**
   * Any group index other than 0 maps to the teacher list, so index 2 would also return a teacher.
   * Returns null when the list is absent or empty.
   */
  @Override
  public Object getChild(int groupPosition, int childPosition) {
    if (groupPosition == 0) {
      List<User> friendList = dataMap.get("friend_list");
      if (friendList != null && friendList.size() > 0) {
        return friendList.get(childPosition);
      }
    } else {
      List<User> teacherList = dataMap.get("teacher_list");
      if (teacherList != null && teacherList.size() > 0) {
        return teacherList.get(childPosition);
      }
    }
    return null;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  /**
   * Returns 0 for a group whose list was never set or is empty, so that group shows no children.
   */
  @Override
  public int getChildrenCount(int groupPosition) {

    int count = 0;
    if (groupPosition == 0) {
      List<User> friendList = dataMap.get("friend_list");
      if (friendList != null && friendList.size() > 0) {
        count = friendList.size();
      }
    } else {
      List<User> teacherList = dataMap.get("teacher_list");
      if (teacherList != null && teacherList.size() > 0) {
        count = teacherList.size();
      }
    }

    return count;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    // Child and group rows share ContactViewHolder but inflate different layouts, and each fills
    // only the fields its own layout has.
    ContactViewHolder holder;
    if (convertView == null) {
      holder = new ContactViewHolder(this);
      convertView = LayoutInflater.from(context).inflate(R.layout.dict_item_member, null);
      holder.avatarView = ((ImageView)convertView.findViewById(R.id.id_7f0d02d1));
      holder.genderView = ((ImageView)convertView.findViewById(R.id.id_7f0d02d2));
      holder.nameView = ((TextView)convertView.findViewById(R.id.id_7f0d0258));
      holder.arrowView = ((ImageView)convertView.findViewById(R.id.id_7f0d02db));
      holder.badgeView = ((ImageView)convertView.findViewById(R.id.id_7f0d03d6));
      holder.callButton = ((ImageView) convertView.findViewById(R.id.dial));
      convertView.setTag(holder);
    } else {
      holder = (ContactViewHolder) convertView.getTag();
    }

    User user = (User) getChild(groupPosition, childPosition);
    if (user != null) {
      holder.avatarView.setTag(R.id.default_image, "round");
      EmojiUtils.setEmojiText(holder.nameView, user.getFullName());
      ImageLoader.displayImage(holder.avatarView,activity,user.icon,user.gender);
      holder.genderView.setBackgroundResource(IconResolver.getActiveIcon(user.who));
    }
    // With no mobile number, the button shows drawable_7f0201dd and its listener is removed, so a
    // recycled row cannot dial the number of the user it showed before.
    if (holder.callButton == null || TextUtils.isEmpty(user.mobile)) {
      holder.callButton.setImageDrawable(context.getResources().getDrawable(R.drawable.drawable_7f0201dd));
      holder.callButton.setOnClickListener(null);
    } else {
      // Loaded on the first bind that has a number, then kept in the holder for later binds of the
      // same row.
      if (holder.callIcon == null) {
        holder.callIcon = context.getResources().getDrawable(R.drawable.drawable_7f0201de);
      }
      holder.callButton.setImageDrawable(holder.callIcon);
      // A new listener on each bind captures the user now shown.
      holder.callButton.setOnClickListener(new DialClickListener(this, user));
    }
    return convertView;
  }

  @Override
  public Object getGroup(int groupPosition) {
    if (groups != null && groups.size() > 0) {
      return groups.get(groupPosition);
    }
    return null;
  }

  @Override
  public int getGroupCount() {
    return (groups != null && groups.size() > 0) ? groups.size() : 0;
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    ContactViewHolder holder;
    if (convertView == null) {
      holder = new ContactViewHolder(this);
      convertView = LayoutInflater.from(context).inflate(R.layout.dict_group_item, null);
      holder.nameView = ((TextView)convertView.findViewById(R.id.id_7f0d03d4));
      holder.countView = ((TextView)convertView.findViewById(R.id.id_7f0d03d5));
      holder.arrowView = ((ImageView)convertView.findViewById(R.id.id_7f0d02db));
      convertView.setTag(holder);
    } else {
      holder = (ContactViewHolder) convertView.getTag();
    }

    // The arrow shows drawable_7f0200b9 when expanded and drawable_7f0200db when collapsed. It is
    // reset on every bind, so reused headers follow the current state.
    if(holder.arrowView != null ) {
      if (isExpanded) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.drawable_7f0200b9);
        holder.arrowView.setImageDrawable(drawable);
      } else {
        Drawable drawable = context.getResources().getDrawable(R.drawable.drawable_7f0200db);
        holder.arrowView.setImageDrawable(drawable);
      }
    }
    ContactGroup group = (ContactGroup) getGroup(groupPosition);
    EmojiUtils.setEmojiText(holder.nameView, group.title);
    // Formats the count into the group_count string; for example, a group of 5 members passes 5 as
    // the format argument.
    holder.countView.setText(String.format(context.getString(R.string.group_count), group.count));
    return convertView;
  }

  /**
   * Builds a tel: URI, so "12345" gives "tel:12345". It then starts the dial action, which opens
   * the dialer with the number filled in without placing the call.
   */
  void dialPhone(String phoneNumber) {
    Uri uri = Uri.parse(new StringBuffer().append("tel:").append(phoneNumber).toString());
    Intent intent = new Intent("android.intent.action.DIAL", uri);
    context.startActivity(intent);
  }

  @Override
  public boolean hasStableIds() {

    return true;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }
}
