/*
 * Handles the result of the delete request started by NoteShareMenu.deleteNote, after closing the
 * progress dialog shown there. Success and 404 are both treated as deleted, so a note the server
 * no longer has is still removed locally. Status 2010 asks for confirmation through
 * NoteSendConfirmListener, 50000 is silent, and any other status shows an error dialog.
 */
package com.torlaren.minhang.Tool.util;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;

class NoteSendCallback implements TaskListener {
    final NoteShareMenu menu;

    NoteSendCallback(NoteShareMenu noteShareMenu) {
        this.menu = noteShareMenu;
    }

    @Override
    public void onComplete(int status, ApiException ex) {
        BaseActivity.currentActivity.dismissProgressDialog();
        switch (status) {
        case 0:
        case 404:
            menu.toast.show(
                    menu.activity.getResources().getString(R.string.string_request_delete),
                    0);
            // Local notes are keyed by a combined id built from the creation time in milliseconds
            // and the note id. The same key goes to the delete and to the broadcast, so listeners
            // can match it.
            String noteCombinid = CombinIdUtil.buildCombinId(
                    menu.note.createAt.getTimeInMillis(), menu.note.id);
            NotesUpdater.deleteNote(
                    noteCombinid,
                    -1,
                    menu.activity,
                    menu.note);
            NotesUpdater.broadcastDeleted(noteCombinid, menu.activity);
            break;
        case 2010:
            ViewUtils.showDialogWithCode(menu.activity, "",
                    menu.activity.getString(R.string.NETWORK_NOTE_OYNC_CONFIRM),
                    R.string.BUTTON_CONFIRM,
                    new NoteSendConfirmListener(this));
            break;
        case 50000:
            break;
        default:
            ViewUtils.showDialogWithCode(menu.activity, "",
                    menu.activity.getString(R.string.string_hava_no_line),
                    R.string.BUTTON_CONFIRM,
                    new NoteSendCancelListener(this));
            break;
        }
    }
}
