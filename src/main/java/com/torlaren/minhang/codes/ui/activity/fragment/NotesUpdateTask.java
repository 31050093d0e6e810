/*
 * Sorts the note ids carried by the notification at the head of the fragment's queue into its
 * insert, add, update, remove and moved lists. The lists are cleared first, so after a run they
 * hold only that one notification's changes; the notification itself stays queued. A nonzero code
 * or null items leaves every list empty.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NoteUpdateType;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdateType;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdaterNotification;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdaterNotificationItem;

import java.util.List;

class NotesUpdateTask extends BaseTask {

	final TimelineFragment timeline;

	NotesUpdateTask(TimelineFragment timeline) {
		this.timeline = timeline;
	}

	@Override
	public void execute() {

		// An empty queue returns before the clearing, leaving the previous lists as they were.
		if (timeline.updateNotifications.size() == 0) {
			return;
		}

		timeline.insertIds.clear();
		timeline.addIds.clear();
		timeline.updateIds.clear();
		timeline.removeIds.clear();
		timeline.movedItems.clear();

		NotesUpdaterNotification notification = null;
		synchronized (timeline.updateLock) {
			// Reads the head without removing it.
			notification = (NotesUpdaterNotification) timeline.updateNotifications.get(0);
		}

		if (notification.code == 0) {

			List<NotesUpdaterNotificationItem> items = notification.items;

			if (items != null) {

				// For a sleep-note notification only the first item's id is used, as an insert;
				// any further items are ignored.
				if (notification.updateType == NotesUpdateType.UPDATE_TYPE_SLEEP_NOTE_ADDED) {

					if (items.size() > 0) {

						NotesUpdaterNotificationItem item = items.get(0);
						timeline.insertIds.add(item.combinId);
					}

				} else {

					for (NotesUpdaterNotificationItem item : items) {

						if (item.type == NoteUpdateType.NOTE_UPDATE_TYPE_ADDED) {

							// Added ids are kept only when the notification's token equals this
							// fragment's store type; updated, deleted and replaced items are kept
							// regardless, and items of any other type are dropped.
							if (timeline.noteStoreType == notification.token) {

								timeline.addIds.add(item.combinId);

							}

						} else if (item.type == NoteUpdateType.NOTE_UPDATE_TYPE_UPDATED) {

							timeline.updateIds.add(item.combinId);

						} else if (item.type == NoteUpdateType.NOTE_UPDATE_TYPE_DELETED) {

							timeline.removeIds.add(item.combinId);

						} else if (item.type == NoteUpdateType.NOTE_UPDATE_TYPE_REPLACED) {

							// Replaced items are stored whole, not just their id.
							timeline.movedItems.add(item);

						}
					}
				}
			}
		}
	}

}
