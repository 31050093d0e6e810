/*
 * Runs as a task that fills five lists on UserTimelineActivity: pendingIds, addedIds, hiddenIds,
 * removedIds and updatedItems. All five are set to null first, so after a run only the lists this
 * notification fills are non-null. A non-zero code or null items leaves all of them null, and the
 * queue head is read under activity.lock.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NoteUpdateType;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdateType;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdaterNotification;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdaterNotificationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the first queued note-update notification into the activity's id lists. It reads the head
 * of updaterNotifications without removing it.
 */
class TimelineNotesUpdater extends BaseTask {
	final UserTimelineActivity activity;
	
	TimelineNotesUpdater(UserTimelineActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void execute() {

		// An empty queue returns before the reset, so the previous lists are kept.
		if(activity.updaterNotifications.size() == 0){
			return;
		}
		else{
			activity.pendingIds = null;
	
	
			activity.addedIds = null;
			activity.hiddenIds = null;
			activity.removedIds = null;
			activity.updatedItems = null;
			
			NotesUpdaterNotification notification = null;
			
			synchronized (activity.lock) {
				notification = (NotesUpdaterNotification) activity.updaterNotifications.get(0);
			}

			if (notification.code == 0) {
				List<NotesUpdaterNotificationItem> items = notification.items;
				if (items != null) {
					// A sleep-note-added notification fills only pendingIds, with the first item's
					// id, or leaves it empty when there are no items.
					if (notification.updateType ==  NotesUpdateType.UPDATE_TYPE_SLEEP_NOTE_ADDED) {
						activity.pendingIds = new ArrayList<String>();
						if (items.size() > 0) {
							NotesUpdaterNotificationItem item = items.get(0);
							activity.pendingIds.add(item.combinId);
						}
					} else {
						activity.addedIds = new ArrayList<String>();
						activity.hiddenIds = new ArrayList<String>();
						activity.removedIds = new ArrayList<String>();
						activity.updatedItems = new ArrayList<NotesUpdaterNotificationItem>();
						
						for (NotesUpdaterNotificationItem item : items) {
							if (item.type == NoteUpdateType.NOTE_UPDATE_TYPE_ADDED) {
								// Added ids count only when the notification's token equals
								// activity.listType. Updated items go to hiddenIds, replaced items
								// keep the whole item, and other types are dropped.
								if (activity.listType == notification.token) {
									activity.addedIds.add(item.combinId);
								}
							} else if (item.type == NoteUpdateType.NOTE_UPDATE_TYPE_UPDATED) {
								activity.hiddenIds.add(item.combinId);
							} else if (item.type == NoteUpdateType.NOTE_UPDATE_TYPE_DELETED) {
								activity.removedIds.add(item.combinId);
							} else if (item.type == NoteUpdateType.NOTE_UPDATE_TYPE_REPLACED) {
								activity.updatedItems.add(item);
							}
						}
					}
				}
			}

		}
	
	}
	
}
