package com.torlaren.minhang.codes.ui.activity.publish;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class DraftClearListener implements OnButtonClickListener {
    final PublishInfoActivity activity;

    DraftClearListener(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int which) {
        // Only button -1 acts. It empties the editor and overwrites the saved draft with an empty
        // string.
        if (which == -1) {
            activity.contentEdit.setText("");
            activity.draftPreferences.putString("publish_save_draft_key", "");
            return;
        }
    }
}
