/*
 * Stores the name-visibility switch per chat as a "true" or "false" string in preferences keyed by
 * chat id. It mirrors the value in visibleName and passes the state to setMessageNotify.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.CompoundButton;

class NameVisibleCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ChatSettingActivity activity;

    NameVisibleCheckListener(ChatSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        activity.preferences.putString("com.torlaren.minhang.jia.namevisiable." + activity.chatId, checked ? "true" : "false");
        activity.visibleName = checked ? "true" : "false";
        activity.setMessageNotify(checked);
    }
}
