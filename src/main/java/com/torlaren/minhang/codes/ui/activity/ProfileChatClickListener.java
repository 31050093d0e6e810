/*
 * Opens a chat with the profile user and closes the profile. The caller gets RESULT_OK with a
 * "close" string extra.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.database.dao.ChatDao;
import com.torlaren.minhang.database.entity.Chat;

class ProfileChatClickListener implements View.OnClickListener {

    final UserProfileActivity activity;

    ProfileChatClickListener(final UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent=new Intent();
        intent.putExtra("com.torlaren.minhang.jia.String", "close");
        activity.setResult(Activity.RESULT_OK, intent);

        // An existing private chat opens by its chat id. Without one, the user id is passed with
        // true so startChatEntry can tell the two cases apart.
        Chat chat = ChatDao.findPrivateChatByMember(activity.userId);
        if(chat != null) {
            activity.startChatEntry(chat.id, false);
        } else {
            activity.startChatEntry(activity.userId,true);
        }

        activity.finish();
    }
}
