/*
 * Keeps the files of a note draft, listed and cleared by note_id and saved by file_path.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.db.PersistenceHelper;
import com.torlaren.minhang.jia.entity.NoteDraftFile;

import java.util.List;

public class NoteDraftFileDao extends AbstractDao {
	
	public static List<NoteDraftFile> getNoteDraftFiles(String noteId) {
		// A null or empty id returns null without querying. Otherwise the rows come back ordered
		// by file_index ascending.
		if (noteId == null || noteId.length() <= 0)
			return null;
		
		List<NoteDraftFile> draftFiles = getAll(
				NoteDraftFile.class, false, 
				"note_id=?", new String[]{noteId}, null, null, "file_index asc", null);
		return draftFiles;
	}
	
	public static void clearNoteDraftFiles(String noteId) {
		// A null or empty id is a no-op, so it can never turn into a delete with an empty match.
		if (noteId == null || noteId.length() <= 0)
			return;
		
		String sql = "DELETE from " +
				PersistenceHelper.getTableName(NoteDraftFile.class) +
				" WHERE note_id=?";
		HztApp.database.execSQL(sql, new String[]{noteId});
	}
	
	public static void insertNoteDraftFile(NoteDraftFile draftFile) {
		// Saves by file_path. An existing row with that path lends its identity so update
		// overwrites it. Otherwise a new row is inserted.
		NoteDraftFile oldValue = getObject(NoteDraftFile.class, "file_path=?", 
				new String[]{draftFile.filePath});
		if (oldValue != null) {
			draftFile.identity = oldValue.identity;
			NoteDraftFileDao.update(draftFile);
		} else {
			NoteDraftFileDao.insert(draftFile);
		}
	}
}
