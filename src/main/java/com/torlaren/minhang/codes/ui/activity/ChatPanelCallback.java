/*
 * Maps the entry panel's four callbacks onto chat actions. onOk picks an image, onDelete opens a
 * chooser and onCopy picks a video, and each of these then dismisses the panel. onCancel flips
 * between voice and text input and leaves the panel open.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.EntryPanelListener;

class ChatPanelCallback implements EntryPanelListener {
    final ChatEntryActivity activity;

    ChatPanelCallback(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk() {
        activity.pickImage();
        activity.entryPanel.dismiss();
    }

    @Override
    public void onDelete() {
        activity.openChooser();
        activity.entryPanel.dismiss();
    }

    @Override
    public void onCancel() {
        activity.voiceMode = !activity.voiceMode;
        activity.updateInputMode();
    }

    @Override
    public void onCopy() {
        activity.pickVideo();
        activity.entryPanel.dismiss();
    }
}
