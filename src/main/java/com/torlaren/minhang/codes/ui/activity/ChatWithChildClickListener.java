/*
 * Toggles a user's selection when a child row of the grouped member list is clicked. The
 * selected-user adapter, the selected id list and the list adapter's check state are kept in step,
 * then the avatar row and right button are refreshed.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.torlaren.minhang.database.entity.User;

class ChatWithChildClickListener implements ExpandableListView.OnChildClickListener {

    final ChatWithActivity activity;

    ChatWithChildClickListener(ChatWithActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        User current = (User) this.activity.expandableAdapter.getChild(groupPosition, childPosition);
        if (current != null) {
            // The check state is read before toggleSelection runs, so it reflects the selection
            // before this click.
            if (activity.expandableAdapter.isChecked(current.id)) {
                // 从已选用户中移除
                activity.selectedAdapter.removeUser(current.id);
                if (activity.selectedIds != null) {
                    activity.selectedIds.remove(current.id);
                }
            } else {
                // 加入已选用户
                activity.selectedAdapter.addUser(current);
                // contains keeps the same id from being added twice.
                if (!activity.selectedIds.contains(current.id)) {
                    activity.selectedIds.add(current.id);
                }
            }

            activity.updateAvatarRow(true);
            activity.expandableAdapter.toggleSelection(groupPosition, childPosition);
            activity.updateRightButton();
        }
        // Returns false, so the click is not reported as handled.
        return false;
    }
}
