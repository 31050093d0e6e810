package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class ForumInfoActionListener implements View.OnClickListener {
    final ForumInfoActivity activity;

    ForumInfoActionListener(ForumInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any click on this action opens the description editor.
        activity.openDescriptionEditor();
    }
}
