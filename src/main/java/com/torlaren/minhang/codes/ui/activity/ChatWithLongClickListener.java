/*
 * Opens the profile screen for a friend row on a long press, passing the user id, and consumes the
 * event only when it does so.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.codes.ui.adapter.ChatRowData;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.User;

class ChatWithLongClickListener implements AdapterView.OnItemLongClickListener {

    final ChatWithActivity activity;

    ChatWithLongClickListener(ChatWithActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // 长按进入用户资料页面
        ChatRowData current = (ChatRowData) this.activity.friendAdapter.getItem(position);
        // Only rowType 2 rows whose user is found in the repository and is not of type 2 open a
        // profile. All others return false so normal long-press handling continues.
        if (current != null && current.rowType == 2) {
            User user = UserRepository.getUser(current.userId);
            if (user != null && user.type != 2) {
                Intent intent = new Intent(this.activity, UserProfileActivity.class);
                intent.putExtra("com.torlaren.minhang.jia.String", current.userId);
                this.activity.startActivityWithTitleOrPic(intent, activity.cameraTitle, 0);
                return true;
            }
        }
        return false;
    }

}
