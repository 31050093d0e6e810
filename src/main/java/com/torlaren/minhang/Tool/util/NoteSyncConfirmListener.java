/*
 * Acts on the confirmation dialog FavoriteCallback shows for status 2010, with the same effect as
 * NoteSendConfirmListener. The positive button removes the note locally under its combined id,
 * broadcasts com.torlaren.minhang.jia.note, and finishes the activity when finishOnDone is set. So
 * confirming here drops the note rather than changing its favorite state.
 */
package com.torlaren.minhang.Tool.util;

import android.app.Dialog;
import android.content.Intent;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;

class NoteSyncConfirmListener implements OnButtonClickListener {
    final FavoriteCallback callback;

    NoteSyncConfirmListener(FavoriteCallback favoriteCallback) {
        callback = favoriteCallback;
    }

    @Override
    public void onButtonClick(int buttonId) {
        if (buttonId == Dialog.BUTTON_POSITIVE) {
            NotesUpdater.deleteNote(
                    CombinIdUtil.buildCombinId(callback.menu.note.createAt
                            .getTimeInMillis(), callback.menu.note.id), -1,
                    callback.menu.activity, callback.menu.note);
            Intent intent = new Intent();
            intent.setAction("com.torlaren.minhang.jia.note");
            callback.menu.activity.sendBroadcast(intent);
            if (callback.menu.finishOnDone) {
                callback.menu.activity.finish();
            }
        }
    }
}
