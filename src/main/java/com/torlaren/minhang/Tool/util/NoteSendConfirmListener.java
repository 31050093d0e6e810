/*
 * Acts on the confirmation dialog NoteSendCallback shows for status 2010, and only the positive
 * button counts. It deletes the note locally under its combined id, broadcasts the action
 * com.torlaren.minhang.jia.note, and finishes the activity when the menu was built with
 * finishOnDone. Other buttons do nothing.
 */
package com.torlaren.minhang.Tool.util;

import android.app.Dialog;
import android.content.Intent;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;

class NoteSendConfirmListener implements OnButtonClickListener {
    final NoteSendCallback callback;

    NoteSendConfirmListener(NoteSendCallback noteSendCallback) {
        callback = noteSendCallback;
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
