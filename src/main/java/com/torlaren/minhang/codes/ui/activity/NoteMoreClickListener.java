/*
 * Opens the share grid for the current note when the More button is tapped, logging the click
 * first.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.Tool.util.DialogHelper;
import com.torlaren.minhang.Tool.util.NoteShareMenu;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.dao.ProfileDao;

import java.util.List;

class NoteMoreClickListener implements View.OnClickListener {
    final NoteDetailsActivity activity;

    NoteMoreClickListener(NoteDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HztApp.logButtonClick("消息详情，更多按钮");
        // The menu is rebuilt and stored on the screen on every tap, even when no dialog follows,
        // so NoteShareChoiceListener later acts on this same instance.
        activity.dataCache = new NoteShareMenu(activity,
                activity.note, true);

        // The grid appears only for a loaded, non-draft note while a profile exists.
        if(activity.note != null
                && !activity.note.isDraft()
                && ProfileDao.getProfile() != null) {
            final List list = activity.dataCache.buildShareItems();
            DialogHelper.showGridDialog(activity, list,
                    new NoteShareChoiceListener(this, list));
        }
    }
}
