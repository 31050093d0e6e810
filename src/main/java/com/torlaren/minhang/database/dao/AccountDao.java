/*
 * Keeps the signed-in account in a static field that is loaded lazily from the account table,
 * where the active account is the row with status 1. getCurrentAccount fills the field on first
 * use and saveAccount sets it directly. clearCurrentAccount, deactivateAllAccounts and
 * clearAccountToken reset it to null, so the next read queries again. Writes upsert by userid,
 * copying the stored row's identity onto the passed object before update. Each path that sets or
 * resets the field, except deactivateAllAccounts, also calls ProfileDao.clearCache.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.schema.EntityMapper;

import java.util.Iterator;
import java.util.List;

public class AccountDao extends EntityDao {

	public static String defaultId = "50c548106a62003e4c0000a0";
	
	/**
	 * Null means not yet loaded or just cleared; it is shared by every caller through the static
	 * getters.
	 */
	private static Account currentAccount;

	public static Account getCurrentAccount() {
		// When no row has status 1 the field stays null, so each call queries the table again.
		if (currentAccount == null) {
			QueryBuilder builder = new QueryBuilder().whereEquals("status", 1);
			currentAccount = (Account) queryFirstWithParams(Account.class, builder);
		}
		return currentAccount;
	}

	public static String getCurrentUserId() {
		Account account = getCurrentAccount();
		// An empty string when no account is active, so callers that pass it as account_id match
		// only rows stored with an empty account id.
		return account == null ? "" : account.userid;
	}
	
	public static void clearCurrentAccount() {
		currentAccount= null;
		ProfileDao.clearCache();
	}

	public static void deactivateAllAccounts() {
		List accounts = queryAll(Account.class);
		for (Iterator it = accounts.iterator(); it.hasNext();) {
			Account account = (Account) it.next();
			// Status 0 takes each row out of the status-1 lookup that getCurrentAccount runs.
			account.status = 0;
			update(account);
		}
		currentAccount = null;
	}

	public static Account findAccountByUserId(String id) {
		return (Account) queryFirstWithParams(Account.class, new QueryBuilder().whereEquals("userid", id));
	}

	public static Account findAccountByAccountString(String accountString) {
		return (Account) queryFirstWithParams(Account.class, new QueryBuilder().whereEquals("account_string", accountString));
	}

	public static void deleteAccount(String userId) {
		// String.valueOf turns a null userId into the text "null".
		HztApp.database.execSQL("delete from " + EntityMapper.getTableName(Account.class) + " where userid=?",
				new String[] { String.valueOf(userId) });
	}

	public static List listAccounts() {
		return queryAll(Account.class);
	}

	public static void saveAccount(Account account) {
		Account instance = findAccountByUserId(account.userid);
		if (instance == null) {
			insert(account);
		} else {
			// Reusing the stored identity makes update target the existing row for this userid
			// instead of adding a second one.
			account.identity = instance.identity;
			update(account);
		}
		// The saved object becomes the cached current account directly, without reading it back.
		currentAccount = account;
		ProfileDao.clearCache();
	}

	public static void clearAccountToken(Account account) {
		if (account != null) {
			Account instance = findAccountByUserId(account.userid);
			if (instance == null) {
				// The token is emptied in both branches before the write, so the stored row always
				// ends with an empty token.
				account.token = "";
				insert(account);
			} else {
				account.identity = instance.identity;
				account.token = "";
				update(account);
			}
			// Cleared so the next getCurrentAccount reads the account from the table again.
			currentAccount= null;
			ProfileDao.clearCache();
		}
	}

}
