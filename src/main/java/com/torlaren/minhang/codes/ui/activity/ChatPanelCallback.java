package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.EntryPanelListener;

class ChatPanelCallback implements EntryPanelListener {
    final ChatEntryActivity activity;

    ChatPanelCallback(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPickPhotoClick() {
        activity.pickPhoto();
        activity.entryPanel.dismiss();
    }

    @Override
    public void onTakePhotoClick() {
        activity.takePhoto();
        activity.entryPanel.dismiss();
    }

    @Override
    public void onVoiceClick() {
        // Voice toggles input without dismissing the panel; the other actions dismiss it after
        // starting.
        activity.toggleVoiceInput();
    }

    @Override
    public void onVideoClick() {
        activity.recordVideo();
        activity.entryPanel.dismiss();
    }
}
