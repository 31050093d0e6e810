/*
 * Backs a list of chosen users that keeps an add button as its last entry. setUsers rebuilds items
 * with the add item last, and addUser and addChatRow insert a user not already present just before
 * it. removeUser, removeAt and getUsers leave out that final slot. getView draws each user's
 * avatar with a role mark, or the add icon for the add item.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.icon.IconResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户选择
 *
 */
public class UserPickerAdapter extends BaseAdapter {
    /**
     * Once filled, the last element is the add-button item and all others are users; the size-1
     * bounds below depend on this.
     */
    private List items = new ArrayList();
    private BaseActivity activity;

    public UserPickerAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Each User is copied into a UserPickerItem with who used as role; null or empty input leaves
     * only the add item.
     */
    public void setUsers(List users) {
        items.clear();
        if (users != null && users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                User user = (User) users.get(i);
                UserPickerItem item = new UserPickerItem();
                item.isAddButton = false;
                item.iconUrl = user.icon;
                item.userId = user.id;
                item.gender = user.gender;
                item.role = user.who;
                items.add(item);
            }
        }
        // 添加"+"图标
        UserPickerItem item = new UserPickerItem();
        item.isAddButton = true;
        items.add(item);
    }

    /**
     * Creates the add item first when the list is empty, so insertion before the last slot has a
     * place: with [u1, add], a new u2 gives [u1, u2, add].
     */
    public void addChatRow(ChatRowData newRow) {
        if (newRow == null) {
            return;
        }
        if (items.size() == 0) {
            UserPickerItem item = new UserPickerItem();
            item.isAddButton = true;
            items.add(item);
        }
        boolean isRepter = false;
        // A user already present with the same userId is not added again.
        for (int i = 0; i < items.size(); i++) {
            UserPickerItem pickerRow = (UserPickerItem) items.get(i);
            if (!pickerRow.isAddButton && pickerRow.userId.equals(newRow.userId)) {
                isRepter = true;
                break;
            }
        }

        if (!isRepter) {
            final UserPickerItem item = new UserPickerItem();
            item.isAddButton = false;
            item.iconUrl = newRow.icon;
            item.userId = newRow.userId;
            item.gender = newRow.gender;
            item.role = newRow.role;
            items.add(items.size() - 1, item);

        }
    }

    /**
     * Works like addChatRow but takes its fields from a User, with who used as role.
     */
    public void addUser(User user) {
        if (user == null) {
            return;
        }
        if (items.size() == 0) {
            UserPickerItem item = new UserPickerItem();
            item.isAddButton = true;
            items.add(item);
        }
        boolean isRepter = false;
        for (int i = 0; i < items.size(); i++) {
            UserPickerItem pickerRow = (UserPickerItem) items.get(i);
            if (!pickerRow.isAddButton && pickerRow.userId.equals(user.id)) {
                isRepter = true;
                break;
            }
        }

        if (!isRepter) {
            UserPickerItem item = new UserPickerItem();
            item.isAddButton = false;
            item.iconUrl = user.icon;
            item.userId = user.id;
            item.gender = user.gender;
            item.role = user.who;
            items.add(items.size() - 1, item);

        }
    }

    /**
     * The loop stops before the last slot, so the add item is never removed; only the first match
     * is removed.
     */
    public void removeUser(String userId) {
        if (userId == null) {
            return;
        }
        for (int i = 0; i < items.size() - 1; i++) {
            UserPickerItem pickerRow = (UserPickerItem) items.get(i);
            if (userId.equals(pickerRow.userId)) {
                items.remove(i);
                break;
            }
        }
    }

    /**
     * Rejects the last index: with [u1, u2, add], only 0 and 1 can be removed.
     */
    public void removeAt(int index) {
        if (index < 0 || index >= items.size() - 1) {
            return;
        }
        items.remove(index);
    }

    /**
     * Returns a copy of the UserPickerItem entries without the final add item, so [u1, add] gives
     * [u1]; an empty list comes back as is.
     */
    public List getUsers() {
        List newItems = new ArrayList(items);
        if (newItems == null || newItems.size() < 1)
            return newItems;

        newItems.remove(newItems.size() - 1);

        return newItems;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int index) {
        return index < 0 || index >= items.size() ? null : items.get(index);
    }

    public long getItemId(int index) {
        return 0;
    }

    public View getView(final int position, View converView, ViewGroup arg) {
        UserPickerHolder holder;
        if (converView == null) {
            holder = new UserPickerHolder();
            converView = LayoutInflater.from(activity).inflate(R.layout.user_picker_row, null);
            holder.avatar = (ImageView) converView.findViewById(R.id.iv_avatar);
            holder.selectedMark = (ImageView) converView.findViewById(R.id.iv_selected_mark);
            converView.setTag(holder);
        } else {
            holder = (UserPickerHolder) converView.getTag();
        }

        final UserPickerItem item = (UserPickerItem) items.get(position);
        // User rows load the avatar from the URL, with gender passed to ImageLoader, and show the
        // role's active icon. The add item shows new_partner_selector and hides the mark.
        if (!item.isAddButton) {
            holder.avatar.setTag(R.id.avatar_desc, "iv_selected_user");
            ImageLoader.displayImage(holder.avatar, activity, item.iconUrl,item.gender);
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.selectedMark.setBackgroundResource(IconResolver.getActiveIcon(item.role));

        } else {
            holder.avatar.setImageResource(R.drawable.new_partner_selector);
            holder.selectedMark.setVisibility(View.GONE);
        }

        return converView;
    }
}
