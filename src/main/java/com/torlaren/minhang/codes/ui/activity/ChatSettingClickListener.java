/*
 * Forwards a click on its view to the chat settings activity, which shows its confirmation dialog;
 * nothing from the view is read.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class ChatSettingClickListener implements View.OnClickListener {
    final ChatSettingActivity activity;

    ChatSettingClickListener(ChatSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showConfirmDialog();
    }
}
