package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;
import com.torlaren.minhang.database.dao.FavoriteDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;

/**
 * Completes a bookmark toggle. Loading is hidden first for every result code. On success it flips
 * favorited, updates the favorite store and shows a toast. A 404 removes the local note and closes
 * the screen, and 50000 is not reported.
 */
class NoteDetailsLikeCallback implements TaskListener {
	final NoteDetailsActivity activity;
	NoteDetailsLikeCallback(NoteDetailsActivity noteDetailsActivity) {
		this.activity = noteDetailsActivity;
	}
	@Override
	public void onComplete(int n, ApiException e) {
		this.activity.hideLoading();
		Profile profile;
		if (n == 0) {
			profile = ProfileDao.getProfile();
			if (profile != null) {
				// Skipped when no profile is stored.
				profile.hasChargeOf();
			}
			// favorited holds the state before this toggle. true means the bookmark was just
			// removed.
			if (this.activity.favorited) {
				// pinned makes the back button return this note's id as unbookmarked.
				this.activity.pinned = true;
				FavoriteDao.removeFavorite(this.activity.note.id);
				this.activity.favorited = false;
				this.activity.toast.show(this.activity.getResources().getString(R.string.note_bookmark_remove_success), Toast.LENGTH_SHORT);
			}
			else {
				this.activity.pinned = false;
				FavoriteDao.addFavorite(this.activity.note.id);
				this.activity.favorited = true;
				this.activity.toast.show(this.activity.getResources().getString(R.string.note_bookmark_success), Toast.LENGTH_SHORT);
			}
		}
		else if (n == 404) {
			this.activity.toast.show(R.string.note_detail_note_not_exist, Toast.LENGTH_SHORT);
			// Uses noteId rather than note.id for the combined key.
			NotesUpdater.deleteNote(CombinIdUtil.buildCombinId(this.activity.note.createAt.getTimeInMillis(), this.activity.noteId), -1, this.activity, this.activity.note);
			this.activity.finish();
		}
		else if (n != 50000) {
			this.activity.handleRequestError(n, e, -1);
		}
	}
}
