/*
 * Removes a user when its avatar in the selected-users row is tapped, and clears that user's check
 * in the member list.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.codes.ui.adapter.UserPickerItem;

class ChatWithHeaderClickListener implements AdapterView.OnItemClickListener {

    final ChatWithActivity activity;

    ChatWithHeaderClickListener(ChatWithActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Acts only when the row holds more than one item; with a count of 1, even the right
        // button is left alone. The add button item and items without a user id are skipped.
        if (activity.selectedAdapter != null && activity.selectedAdapter.getCount() > 1) {
            UserPickerItem item = (UserPickerItem) activity.selectedAdapter.getItem(position);
            if (item != null && !item.isAddButton && item.userId != null) {
                // 从已选用户中移除
                activity.selectedAdapter.removeAt(position);
                if (activity.selectedIds != null) {
                    activity.selectedIds.remove(item.userId);
                }
                this.activity.updateAvatarRow(false);

                // 取消成员列表中的选择状态
                this.activity.expandableAdapter.checkedUserIds.remove(item.userId);
                this.activity.expandableAdapter.notifyDataSetChanged();
            }
            this.activity.updateRightButton();
        }
    }
}
