package com.torlaren.minhang.codes.helper.member;

import android.view.View;

import com.torlaren.minhang.codes.ui.activity.ChatSettingActivity;

/**
 * Toggles edit mode on the activity's handler 50ms after calling hideNameKeyboard. The activity
 * must be a ChatSettingActivity.
 */
class EditToggleListener implements View.OnClickListener {
    final MemberGridBuilder builder;

    EditToggleListener(MemberGridBuilder memberGridBuilder) {
        this.builder = memberGridBuilder;
    }

    @Override
    public void onClick(View v) {
        ((ChatSettingActivity) this.builder.activity).hideNameKeyboard();
        ((ChatSettingActivity) this.builder.activity).handler.postDelayed(new EditToggleTask(this), 50);
    }
}
