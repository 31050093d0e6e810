/*
 * Toggles a friend's selection when a row of the flat friend list is clicked, as the grouped-list
 * handler does. The selected adapter, the id list and the row state are updated together before
 * the avatar row and right button refresh.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.database.dao.UserRepository;

import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.codes.ui.adapter.ChatRowData;

class ChatWithItemClickListener implements AdapterView.OnItemClickListener {

    final ChatWithActivity activity;

    ChatWithItemClickListener(ChatWithActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ChatRowData current = (ChatRowData) this.activity.friendAdapter.getItem(position);
        // Only rowType 2 rows are selectable; other row types ignore clicks.
        if (current != null && current.rowType == 2) {
            if (this.activity.friendAdapter.isSelected(current.userId)) {
                this.activity.selectedAdapter.removeUser(current.userId);
                if (activity.selectedIds != null) {
                    activity.selectedIds.remove(current.userId);
                }
            } else {
                // The User object is looked up by id in the repository, since the row holds only
                // the id.
                this.activity.selectedAdapter.addUser(UserRepository.getUser(current.userId));
                if (!activity.selectedIds.contains(current.userId)) {
                    activity.selectedIds.add(current.userId);
                }
            }

            activity.updateAvatarRow(true);
            // toggleSelection runs after isSelected was read, so the branch above used the state
            // before this click.
            this.activity.friendAdapter.toggleSelection(position);
            this.activity.updateRightButton();
        }
    }
}
