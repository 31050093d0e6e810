package com.torlaren.minhang.codes.ui.activity.publish;

import android.content.DialogInterface;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class DraftClearListener implements OnButtonClickListener {
    final PublishInfoActivity activity;

    DraftClearListener(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int which) {
        // Only the positive button acts. It empties the editor and overwrites the saved draft with an empty
        // string.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.contentEdit.setText("");
            activity.draftPreferences.putString("publish_save_draft_key", "");
            return;
        }
    }
}
