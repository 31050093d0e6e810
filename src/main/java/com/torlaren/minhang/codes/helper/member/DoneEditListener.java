/*
 * Click handler for the grid's first button cell: it clears the shared editing flag without
 * redrawing, then calls openMemberPicker. The activity must be a ChatSettingActivity.
 */
package com.torlaren.minhang.codes.helper.member;

import android.view.View;

import com.torlaren.minhang.codes.ui.activity.ChatSettingActivity;

class DoneEditListener implements View.OnClickListener {
    final MemberGridBuilder builder;

    DoneEditListener(MemberGridBuilder memberGridBuilder) {
        this.builder = memberGridBuilder;
    }

    @Override
    public void onClick(View v) {
        this.builder.editing = false;
        ((ChatSettingActivity) this.builder.activity).openMemberPicker();
    }
}
