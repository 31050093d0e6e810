/*
 * Reads and deletes note comments, each identified by note id plus creation time in milliseconds.
 * Lists run oldest first.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.Comment;
import com.torlaren.minhang.database.schema.EntityMapper;

import java.util.Calendar;
import java.util.List;

public class CommentDao extends EntityDao {

	/**
	 * The Calendar is compared through getTimeInMillis, so it must carry exactly the stored
	 * millisecond.
	 */
	public static Comment getCommentByTime(String noteId, Calendar time) {
		return (Comment) queryFirst(Comment.class, "note_id=? and create_at=?",
				new String[] { noteId, String.valueOf(time.getTimeInMillis()) });
	}

	public static List listComments(String noteId) {
		return queryList(Comment.class, false, "note_id=?", new String[] { String.valueOf(noteId) }, null, null,
				"create_at asc", null);
	}

	public static Comment getFirstComment(String noteId) {
		// Limit "1" on the ascending order yields the oldest comment, or null for a note without
		// comments.
		List list = queryList(Comment.class, false, "note_id=?", new String[] { String.valueOf(noteId) }, null, null,
				"create_at asc", "1");
		Comment comment = null;
		if (list != null && list.size() > 0) {
			comment = (Comment) list.get(0);
		}
		return comment;
	}

	public static void deleteCommentByTime(String noteId, long time) {
		// Takes raw milliseconds, whereas getCommentByTime takes a Calendar.
		HztApp.database.execSQL("delete from " + EntityMapper.getTableName(Comment.class)
				+ " where note_id=? and create_at=?", new String[] { noteId, String.valueOf(time) });
	}

	public static void deleteComments(String noteId) {
		// Goes through the database's delete method rather than execSQL, binding noteId as the
		// only argument.
		HztApp.database.delete(EntityMapper.getTableName(Comment.class), "note_id=?", new String[] { noteId });
	}
	
}
