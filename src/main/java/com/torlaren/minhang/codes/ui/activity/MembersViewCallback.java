package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.PanelStateListener;

class MembersViewCallback implements PanelStateListener {

    final ForumMembersActivity activity;

    MembersViewCallback(ForumMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onClose() {
        // Closing the panel loads the next page, and opening it does nothing.
        activity.loadNextPage();
    }
}
