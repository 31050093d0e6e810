/*
 * Reads one page of up to 25 notes from the fragment's local store for NoteLoadCallback. A
 * refresh, or any load while the adapter is empty, reads the first page; loading more reads notes
 * whose combin_id is below that of the last note shown. The page is left in loadedItems, and
 * resultType holds the mode.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.database.DatabaseUtils;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.database.entity.AbstractStoreItem;
import com.torlaren.minhang.database.entity.NoteStoreItem;

import java.util.List;

class NoteLoadTask extends BaseTask {

	final TimelineFragment timeline;

	// 1: refresh, 2: load more
	private final int loadMode;

	/**
	 * Null when the query returns no rows, so the callback treats null as an empty page.
	 */
	List<? extends AbstractStoreItem> loadedItems = null;
	int resultType;
	private final int resultMode;
	public final TaskListener callback = new NoteLoadCallback(this);

	public NoteLoadTask(TimelineFragment timeline, int loadMode) {
		this.timeline = timeline;
		this.loadMode = loadMode;

		// resultMode is 1 for mode 1 and 2 for every other value.
		if (this.loadMode == 1) {

			this.resultMode = 1;

		} else {

			this.resultMode = 2;
		}
		// Set before execute, so a load that fails or is cancelled still reports its mode.
		resultType = resultMode;
	}

	@Override
	public void execute() {

		List<NoteStoreItem> rList = null;
		if (loadMode == 1
				|| timeline.notesAdapter.notes.size() == 0) {

			rList = timeline.noteStore
					.loadItems(25);

		} else {

			String combinId = null;
			// The last note is read under updateLock, the lock NoteLoadCallback appends under.
			synchronized (timeline.updateLock) {
				combinId = timeline.notesAdapter.notes
						.get(timeline.notesAdapter.notes.size() - 1).combinId;
			}

			// The id is quoted with sqlEscapeString, so a last id of n42 gives combin_id<'n42'; a
			// null id becomes the text null through String.valueOf.
			String where = "combin_id<"
					+ DatabaseUtils.sqlEscapeString(String.valueOf(combinId));
			rList = timeline.noteStore.queryItems(where, false,25);

		}

		// Both branches set the same resultType; only loadedItems differs.
		if (rList.size() == 0) {

			resultType = resultMode;
			loadedItems = null;

		} else {

			resultType = resultMode;
			loadedItems = rList;

		}
	}
}
