/*
 * Queries and deletes Comment rows of a note. A single comment is picked out by note_id together
 * with its create_at time in milliseconds, and there is no lookup by its own id here. None of
 * these methods filter by account, and lists come back oldest first.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.db.PersistenceHelper;
import com.torlaren.minhang.jia.entity.Comment;

import java.util.Calendar;
import java.util.List;

public class CommentDao extends AbstractDao {

	/**
	 * createTime is turned into epoch milliseconds to match create_at, so it must equal the stored
	 * value to the millisecond. A null createTime throws.
	 */
	public static Comment getObject(String id, Calendar createTime) {
		return AbstractDao.getObject(Comment.class, "note_id=? and create_at=?",
				new String[] { id, String.valueOf(createTime.getTimeInMillis()) });
	}

	public static List<Comment> getCommentsByNoteID(String noteId) {
		return getAll(Comment.class, false, "note_id=?", new String[] { String.valueOf(noteId) },
				null, null, "create_at asc", null);
	}

	public static Comment getFirstCommentsByNoteID(String noteId) {
		List<Comment> result = getAll(Comment.class, false, "note_id=?",
				new String[] { String.valueOf(noteId) }, null, null, "create_at asc", "1");
		if (result != null && result.size() > 0) {
			return result.get(0);
		}
		return null;
	}

	public static void deleteCommentByCreateAt(String noteId, long createAt) {
		HztApp.database.execSQL("delete from " + PersistenceHelper.getTableName(Comment.class)
				+ " where note_id=? and create_at=?",
				new String[] { noteId, String.valueOf(createAt) });
	}

	public static List<Comment> loadMoreComment(String noteId, long since, long until) {
		// Both bounds are exclusive and at most 100 comments come back, oldest first. For example,
		// since 1000 and until 5000 yields comments created from 1001 to 4999.
		List<Comment> loadMoreList = getAll(Comment.class, false,
				"note_id=? and create_at>? and create_at<?",
				new String[] { String.valueOf(noteId), String.valueOf(since),
						String.valueOf(until) }, null, null, "create_at asc", "100");
		return loadMoreList; 

	}

	public static void deleteCommentByNoteId(String noteId) {

		// 删除信息
		HztApp.database.delete(PersistenceHelper.getTableName(Comment.class), "note_id=?",
				new String[] { noteId });
	}
}
