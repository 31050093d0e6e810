/*
 * Click handler for a member's delete badge: it passes that member's id, captured when the cell
 * was built, to the activity's setChatName. The activity must be a ChatSettingActivity, or the
 * cast throws.
 */
package com.torlaren.minhang.codes.helper.member;

import android.view.View;

import com.torlaren.minhang.codes.ui.activity.ChatSettingActivity;

class RemoveClickListener implements View.OnClickListener {
    final MemberGridBuilder builder;
    private String userId;

    public RemoveClickListener(MemberGridBuilder memberGridBuilder, String userId) {
        this.builder = memberGridBuilder;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        ((ChatSettingActivity) this.builder.activity).setChatName(this.userId);
    }
}
