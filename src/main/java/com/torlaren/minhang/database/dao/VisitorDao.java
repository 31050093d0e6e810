/*
 * Finds and deletes note visitor rows, scoping both to the current account through
 * AccountDao.getCurrentUserId.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.Visitor;
import com.torlaren.minhang.database.schema.EntityMapper;

public class VisitorDao extends EntityDao {

	public static Visitor findVisitor(String noteId, String userId) {
		// A visitor is identified by note, current account and visiting user together; the result
		// is null when absent.
		return (Visitor) queryFirst(Visitor.class, "note_id=? and account_id=? and user_id=?",
				new String[] { String.valueOf(noteId), String.valueOf(AccountDao.getCurrentUserId()), String.valueOf(userId)});
	}
	
	public static void deleteVisitors(String noteId) {
		// Removes every visitor of the note for the current account only.
		HztApp.database.execSQL("delete from " + EntityMapper.getTableName(Visitor.class) + " where note_id=? and account_id=?",
				new String[] { String.valueOf(noteId),String.valueOf(AccountDao.getCurrentUserId()) });
	}

}
