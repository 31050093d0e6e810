package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.dao.FavoriteDao;

/**
 * Result of toggling the selected note's favourite on the user timeline: the local favourite
 * flag follows the server, and the loading layer closes.
 */
class FavoriteCallback implements TaskListener {
    final UserTimelineActivity activity;

    FavoriteCallback(UserTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        activity.showDefaultLoading();
        if (code == 0) {
            String noteId = activity.selectedNote.id;
            if (FavoriteDao.isFavorite(noteId)) {
                FavoriteDao.removeFavorite(noteId);
                activity.toast.show(R.string.unfav, Toast.LENGTH_SHORT);
            } else {
                FavoriteDao.addFavorite(noteId);
                activity.toast.show(R.string.fav, Toast.LENGTH_SHORT);
            }
        } else if (code != 50000) {
            activity.handleRequestError(code, e, -1);
        }
    }
}
