/*
 * Tracks the current account, which is the row with status 1, and upserts or removes Account rows
 * keyed by userid. mAccount caches the current account and getCurrent loads it lazily. Methods
 * that change the current account replace or null the cache, so the next getCurrent reads the
 * table again. Clearing the account also resets ProfileDao through ProfileDao.clean.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.db.PersistenceHelper;
import com.torlaren.minhang.jia.entity.Account;

import java.util.List;

public class AccountDao extends AbstractDao {
    /**
     * Cached current account; null means it is not yet loaded or was invalidated.
     */
    private static Account mAccount;
    public static String secretaryId = "506a84eee59b00485b0024ad";

    public static Account getCurrent() {
        // While no row has status 1, the cache stays null and every call queries again.
        if (mAccount == null) {
            mAccount = getObject(Account.class,
                    new QueryBuilder().addEquals("status", 1));
        }
        return mAccount;
    }

    public static String getCurrentUserId() {
        Account ac = getCurrent();
        // An empty string stands for no current account, so callers building where arguments get
        // "" rather than null.
        return ac == null ? "" : ac.userid;
    }

    public static void clean() {
        mAccount = null;
        ProfileDao.clean();
    }

    /**
     * Sets status to 0 on every account through update, so none is current, then drops the cache
     * so getCurrent finds nothing until another row has status 1.
     */
    public static void resetAccount() {
        List<Account> list = getAll(Account.class);
        for (Account ac : list) {
            ac.status = 0;
            update(ac);
        }
        mAccount = null;

    }


    public static Account getAccountByUserId(String userid) {
        return getObject(Account.class,
                new QueryBuilder().addEquals("userid", userid));
    }

    public static Account getAccountByNumId(String userid) {
        return getObject(Account.class,
                new QueryBuilder().addEquals("account_string", userid));
    }

    public static void deleteCurrentAccountByUserId() {
        String where = " where userid=?";
        // With no current account, getCurrentUserId gives "", and only rows whose userid is empty
        // are deleted.
        String[] values = {String.valueOf(AccountDao.getCurrentUserId())};
        HztApp.database.execSQL("delete from " + PersistenceHelper.getTableName(Account.class) + where, values);
        mAccount = null;
    }

    /**
     * Leaves mAccount untouched, even when userid belongs to the cached account.
     */
    public static void deleteAccountByUserId(String userid) {
        String where = " where userid=?";
        String[] values = {String.valueOf(userid)};
        HztApp.database.execSQL("delete from " + PersistenceHelper.getTableName(Account.class) + where, values);
    }


    public static List<Account> getAccounts() {
        return getAll(Account.class);
    }

    public static void updateAccount(Account ac) {
        // Upserts by userid: copying the stored identity makes update target the existing row, and
        // the saved account becomes the cached current one whatever its status.
        Account ao = getAccountByUserId(ac.userid);
        if (ao == null) {
            // insert
            insert(ac);
        } else {
            ac.identity = ao.identity;
            update(ac);
        }
        mAccount = ac;

        ProfileDao.clean();
    }

    /**
     * Upserts the account with an empty token, then drops the cache so the next getCurrent reloads
     * from the table; null input does nothing.
     */
    public static void cleanAccountToken(Account ac) {
        if (ac == null) {
            return;
        }
        Account ao = getAccountByUserId(ac.userid);
        if (ao == null) {
            // insert
            ac.token = "";
            insert(ac);
        } else {
            ac.identity = ao.identity;
            ac.token = "";
            update(ac);
        }
        mAccount = null;
        ProfileDao.clean();
    }

}
