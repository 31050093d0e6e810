/*
 * Applies a NoteLoadTask result to the timeline fragment. On success a resultType of 3 starts a
 * fracture refresh; otherwise loaded items are appended to the adapter under updateLock and the
 * mode decides the rest: refresh (1) shows the list and refreshes the timeline, load more (2)
 * re-enables loading or, with an empty page, asks the updater for more. Failures go to the
 * activity's error handler, re-enable loading in mode 2 and finish refreshing.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.view.View;

import com.jingchen.pulltorefreshandload.PullToRefreshLayout;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;
import com.torlaren.minhang.codes.ui.notelist.SharedState;
import com.torlaren.minhang.database.entity.AbstractStoreItem;
import com.torlaren.minhang.database.entity.NoteStoreItem;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;

class NoteLoadCallback implements TaskListener {

	final NoteLoadTask task;

	NoteLoadCallback(NoteLoadTask task) {
		this.task = task;
	}

	@Override
	public void onComplete(int result, ApiException e) {

		// Reset first, so the pull indicator returns to its idle state whatever the outcome.
		task.timeline.pullView.setState(PullToRefreshLayout.INIT);

		if (result == 0) {

			// This branch skips the append; selectedPosition indexes loadedItems, so it must be in
			// range.
			if (task.resultType == 3) {

				// 当前是否有刷新程序进行
				if (!NotesUpdater.updating) {

					// 如果没有进行刷新，开始刷新
					task.timeline.notesUpdater
							.refreshFracture(task.loadedItems
									.get(task.timeline.selectedPosition).combinId);

				} else {
					task.timeline.canLoadMore = true;
				}

				return;
			}

			if (task.loadedItems != null) {

				List<NoteStoreItem> insertList = new ArrayList<NoteStoreItem>();

				// Null entries are skipped; every other item is cast to NoteStoreItem and throws
				// ClassCastException if it is not one.
				for (AbstractStoreItem item : task.loadedItems) {

					if(item == null) continue;
					insertList.add((NoteStoreItem) item);

				}

				synchronized (task.timeline.updateLock) {
					task.timeline.notesAdapter.notes.addAll(insertList);
					LogUtils.e("Notice数据的条数："+task.timeline.notesAdapter.notes.size());
					task.timeline.notesAdapter.notifyDataSetChanged();
				}

				// The cast assumes the adapter keeps its notes in an ArrayList; the updater then
				// shares that same list object.
				task.timeline.notesUpdater.notes = (ArrayList<NoteStoreItem>) task.timeline.notesAdapter.notes;

			}

			if (task.resultType == 1) {

				if (task.loadedItems != null) {
					task.timeline.listView.setVisibility(View.VISIBLE);

				}

				task.timeline.canLoadMore = true;

				task.timeline.refreshTimeline();

			} else {

				if (task.resultType == 2) {

					// A non-empty page re-enables loading and resets SharedState.counter to 0.
					if (task.loadedItems != null) {

						task.timeline.canLoadMore = true;
						// 加载成功
						SharedState.counter = 0;

					} else {

						// An empty local page falls back to the updater's loadMore, unless an
						// update is running, in which case loading is only re-enabled.
						if (!NotesUpdater.updating) {

							task.timeline.notesUpdater.loadMore();

						} else {

							// 当前处于刷新状态，暂时不能加载更多消息
							task.timeline.canLoadMore = true;

						}

					}
				}

			}

		} else {

			BaseActivity.currentActivity.handleRequestError(result, e, -1);

			if (task.resultType == 2) {
				task.timeline.canLoadMore = true;
			}

			task.timeline.finishRefreshing();

		}
	}

}
