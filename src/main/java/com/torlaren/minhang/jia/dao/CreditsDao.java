/*
 * Reads and clears Credits rows stored under the signed-in account, with account_id always bound
 * to AccountDao.getCurrentUserId().
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.db.PersistenceHelper;
import com.torlaren.minhang.jia.entity.Credits;

import java.util.List;

public class CreditsDao extends AbstractDao {

	public static Credits getCreditsAccountSelf() {
		// The current user id fills both placeholders, which picks the account's own credits row
		// among the rows for other users.
		String whereClause = "user_id=? and account_id=?";
		String[] values = new String[] {
				String.valueOf(AccountDao.getCurrentUserId()),
				String.valueOf(AccountDao.getCurrentUserId())
		};
		Credits credits = AbstractDao.getObject(Credits.class, whereClause, values);
		return credits;
	}

	public static List<Credits> getAllCredits() {
		String whereClause = "account_id=?";
		String[] values = new String[] {
				String.valueOf(AccountDao.getCurrentUserId())
		};
		return getAll(Credits.class, false, whereClause, values, null, null,
				"rank asc", null);
	}

	public static void deleteCredits() {
		String whereCaluse = " where account_id=?";
		String[] whereValues = new String[] { String.valueOf(AccountDao.getCurrentUserId()) };
		// Removes every credits row of the current account, its own included.
		HztApp.database.execSQL("delete from "
				+ PersistenceHelper.getTableName(Credits.class) + whereCaluse,
				whereValues);
	}

}
