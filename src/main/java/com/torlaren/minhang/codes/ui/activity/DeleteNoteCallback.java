package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;

/**
 * Result of deleting the selected note from the user timeline. A 404 counts as deleted: either
 * way the note leaves every list through a deletion broadcast.
 */
class DeleteNoteCallback implements TaskListener {
    final UserTimelineActivity activity;

    DeleteNoteCallback(UserTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        activity.showDefaultLoading();
        if (code == 0 || code == 404) {
            String combinId = CombinIdUtil.buildCombinId(activity.selectedNote.createAt.getTimeInMillis(), activity.selectedNote.id);
            NotesUpdater.broadcastDeleted(combinId, HztApp.appContext);
            activity.toast.show(R.string.TRANSFER_OK, Toast.LENGTH_SHORT);
        } else if (code != 50000) {
            activity.handleRequestError(code, e, -1);
        }
    }
}
