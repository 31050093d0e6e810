/*
 * Process-wide first-in, first-out queue of update notifications, created once in the static
 * initializer and reached through getInstance.
 */
package com.torlaren.minhang.jia.util;

import java.util.ArrayList;
import java.util.List;

public final class NotificationQueue {
	
	private static NotificationQueue instance;
	private List<NotesUpdaterNotification> items;
	
	private NotificationQueue() {
		
		items = new ArrayList<NotesUpdaterNotification>();
	}
	
	public static NotificationQueue getInstance() {
		
		return instance;
	}
	
	public void enqueue(NotesUpdaterNotification item) {
		// Null items are ignored.
		if (item != null)
			items.add(item);
	}
	
	/**
	 * Removes and returns the oldest item, or null when the queue is empty.
	 */
	public NotesUpdaterNotification dequeue() {
		
		NotesUpdaterNotification item;
		if (items.isEmpty()) {
			item = null;
		}
		else {
			
			item = items.get(0);		
			items.remove(0);
		}
		
		return item;
	}
	
	public Boolean isEmpty() {
		
		return items.isEmpty();
	}
	
	static {
		instance = new NotificationQueue();
	}
}
