/*
 * Receives the result of the favorite request started by NoteShareMenu.toggleFavorite and closes
 * the progress dialog that method opened. On success it flips the note's local favorite record to
 * match the value that was sent. Status 2010 asks the user to confirm through
 * NoteSyncConfirmListener, 50000 is ignored, and any other failure finishes the activity when the
 * menu was built with finishOnDone.
 */
package com.torlaren.minhang.Tool.util;

import android.view.Gravity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.FavoriteDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.modules.BasicFile.AToast;

class FavoriteCallback implements TaskListener {
    final NoteShareMenu menu;

    FavoriteCallback(NoteShareMenu noteShareMenu) {
        this.menu = noteShareMenu;
    }

    @Override
    public void onComplete(int status, ApiException ex) {
        BaseActivity.currentActivity.dismissProgressDialog();
        if (status == 0) {
            Profile profile = ProfileDao.getProfile();
            if (profile != null && !profile.hasChargeOf()) {
            }
            // The request carried the negation of this same check, so flipping the local state
            // here keeps it in step with the server, and only on success.
            if (FavoriteDao.isFavorite(menu.note.id)) {
                FavoriteDao.removeFavorite(menu.note.id);
                AToast.show(menu.activity, menu.activity.getResources().getString(R.string.string_cancel_collection), AToast.getRFun(), 0, Gravity.CENTER);
            } else {
                FavoriteDao.addFavorite(menu.note.id);
                AToast.show(menu.activity, menu.activity.getResources().getString(R.string.string_already_be_collection), AToast.getRFun(), 0, Gravity.CENTER);
            }
        } else if (status == 2010) {
            ViewUtils.showDialogWithCode(menu.activity, "",
                    menu.activity.getString(R.string.NETWORK_NOTE_OYNC_CONFIRM),
                    R.string.BUTTON_CONFIRM,
                    new NoteSyncConfirmListener(this));
        } else if (status != 50000) {
            if (menu.finishOnDone) {
                menu.activity.finish();
            }
        }

    }
}
