package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.entity.PushNotification;

import java.util.List;

public class PushDao extends AbstractDao {

	public static List<PushNotification> getAll() {
		// A count of 0 means no limit.
		return getAll(0);
	}

	public static List<PushNotification> getAll(int count) {

		// Newest first, so a positive count keeps the most recent pushes.
		QueryBuilder queryBuilder = new QueryBuilder().addDescendOrderBy("create_time_in_millis");

		if (count > 0)
			queryBuilder.setLimit(count);

		return getAll(PushNotification.class, queryBuilder);
	}

	/**
	 * Clear all pushes
	 */
	public static void clear() {
		clear(PushNotification.class);
	}

	public static int countUnread() {
		// QueryBuilder binds false as "0".
		QueryBuilder queryBuilder = new QueryBuilder().addEquals("is_read", false);

		return countRows(PushNotification.class, queryBuilder);
	}

	/**
	 * Delete pushes for note given noteId
	 */
	public static void deletePushByNoteId(String noteId) {
		deletePushByColumn("note_id", noteId);
	}

	/**
	 * Delete pushes for chat given chatId
	 */
	public static void deletePushByChatId(String chatId) {
		deletePushByColumn("chat_id", chatId);
	}

	private static void deletePushByColumn(String column, String value) {
		QueryBuilder queryBuilder = new QueryBuilder().addEquals(column, value);
		deleteAllByQuery(PushNotification.class, queryBuilder);
	}

	/**
	 * Add push to database. If a push for the same note or chat exists before
	 * adding, DELETE the previous one
	 */
	public static boolean insert(PushNotification push) {

		// A null push is rejected before any delete runs.
		if (push == null)
			return false;

		// This keeps at most one push per note or chat. If both ids are set, only note pushes are
		// replaced.
		if (push.noteId != null && push.noteId.length() > 0) {
			// delete old pushes for the note before adding this one
			deletePushByNoteId(push.noteId);
		} else if (push.chatId != null && push.chatId.length() > 0)
			// delete old pushes for chat before adding this one
			deletePushByChatId(push.chatId);

		AbstractDao.insert(push);
		return true;
	}

}
