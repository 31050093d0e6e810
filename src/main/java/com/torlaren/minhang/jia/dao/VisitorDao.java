/*
 * Reads and deletes Visitor rows for a note, always restricted to the current account's id from
 * AccountDao. Visitors saved under another account are therefore neither returned nor removed.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.db.PersistenceHelper;
import com.torlaren.minhang.jia.entity.Visitor;

import java.util.List;

public class VisitorDao extends AbstractDao {
    public static List<Visitor> getVisitorsByNoteId(String noteId, long maxIdentify ) {
        // Returns only rows with identity above maxIdentify, oldest first. Passing the highest
        // identity already held fetches just the newer visitors.
        final List<Visitor> Visitors =  getAll(Visitor.class, false, "note_id=? and account_id=? and identity>?",
                new String[]{String.valueOf(noteId), String.valueOf(AccountDao.getCurrentUserId()) , String.valueOf(maxIdentify) }, null, null,
                "identity asc", null);
        return Visitors;
    }

    public static Visitor getVisitorsByNoteIdUserId(String noteId,String userId){
        final Visitor visitor =  (Visitor)AbstractDao.getObject(Visitor.class, "note_id=? and account_id=? and user_id=?",
                new String[]{String.valueOf(noteId), String.valueOf(AccountDao.getCurrentUserId()),String.valueOf(userId) });
        return visitor;
    }

    public static void deleteVisitorsByNoteId(String noteId){
        String string = " where note_id=? and account_id=?";
        // The current account is bound as well, so only that account's visitors of the note are
        // deleted.
        String[] param = {String.valueOf(noteId),String.valueOf(AccountDao.getCurrentUserId()) };
        HztApp.database.execSQL(
                "delete from " + PersistenceHelper.getTableName(Visitor.class) + string,param);
    }


}
