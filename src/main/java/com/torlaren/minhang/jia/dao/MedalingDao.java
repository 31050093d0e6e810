/*
 * Queries Medaling rows, and every list is ordered by create_at with the newest first. The
 * overloads differ only in two ways: which of user, class user, medal and time window they filter
 * on, and how they cap the rows (DEFAULT_SIZE, a caller's limit, or no cap). Time bounds are
 * exclusive on both sides. Every query except getMedalingById also requires account_id to equal
 * AccountDao.getCurrentUserId().
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.entity.Medaling;

import java.util.List;

public class MedalingDao extends AbstractDao {
    /**
     * Row cap for the user-based queries that take neither a since bound nor a limit.
     */
    private static final int DEFAULT_SIZE = 50;

    /**
     * Looks up by id alone, without the account_id filter that the other queries add.
     */
    public static Medaling getMedalingById(String id) {
        return getObject(Medaling.class, "id=?", new String[]{id});
    }

    /**
     * A limit of 0 is turned into a null limit, so every match comes back. Any other value is sent
     * as text, e.g. 5 becomes "5".
     */
    public static List<Medaling> getMedalingsByClassUserIdAndMedalId(String classUserId, String medalId, int limit) {
        return getAll(Medaling.class, false, "class_user_id=? and medal_id=? and account_id=?",
                new String[]{classUserId, medalId, AccountDao.getCurrentUserId()}, null, null, "create_at desc", limit == 0 ? null : String.valueOf(limit));
    }

    /**
     * Uncapped, because it delegates with limit 0.
     */
    public static List<Medaling> getMedalingsByClassUserIdAndMedalId(String classUserId, String medalId) {
        return getMedalingsByClassUserIdAndMedalId(classUserId, medalId, 0);
    }

    public static List<Medaling> getMedalingsByUserId(String userId) {
        return getAll(Medaling.class, false, "user_id=? and account_id=?", new String[]{userId, AccountDao.getCurrentUserId()}, null, null, "create_at desc",
                String.valueOf(DEFAULT_SIZE));
    }

    /**
     * Returns rows older than until, at most DEFAULT_SIZE of them. Passing the oldest returned
     * create_at as the next until steps one page further back.
     */
    public static List<Medaling> getMedalingsByUserId(String userId, long until) {
        return getAll(Medaling.class, false, "user_id=? and create_at<? and account_id=?",
                new String[]{userId, String.valueOf(until), AccountDao.getCurrentUserId()}, null, null, "create_at desc",
                String.valueOf(DEFAULT_SIZE));
    }

    /**
     * Returns rows strictly between since and until, with no row cap.
     */
    public static List<Medaling> getMedalingsByUserId(String userId, long since, long until) {
        return getAll(Medaling.class, false, "user_id=? and create_at>? and create_at<? and account_id=?",
                new String[]{userId, String.valueOf(since), String.valueOf(until), AccountDao.getCurrentUserId()}, null, null, "create_at desc", null);
    }

    /**
     * The limit is passed as given, so 0 here is not treated as uncapped the way the classUserId
     * overload treats it.
     */
    public static List<Medaling> getMedalingsByUserId(String userId, long since, long until, int limit) {
        return getAll(Medaling.class, false, "user_id=? and create_at>? and create_at<? and account_id=?",
                new String[]{userId, String.valueOf(since), String.valueOf(until), AccountDao.getCurrentUserId()}, null, null, "create_at desc",
                String.valueOf(limit));
    }

    public static List<Medaling> getMedalingsByUserIdAndMedalId(String userId, String medalId) {
        return getAll(Medaling.class, false, "user_id=? and medal_id=? and account_id=?",
                new String[]{userId, medalId, AccountDao.getCurrentUserId()}, null, null, "create_at desc", String.valueOf(DEFAULT_SIZE));
    }

    /**
     * Works like the user-only paging query, with medal_id added to the filter.
     */
    public static List<Medaling> getMedalingsByUserIdAndMedalId(String userId, String medalId, long until) {
        return getAll(Medaling.class, false, "user_id=? and medal_id=? and create_at<? and account_id=?",
                new String[]{userId, medalId, String.valueOf(until), AccountDao.getCurrentUserId()}, null, null, "create_at desc",
                String.valueOf(DEFAULT_SIZE));
    }

    /**
     * Returns every matching row strictly inside the window, with no cap.
     */
    public static List<Medaling> getMedalingsByUserIdAndMedalId(String userId, String medalId, long since, long until) {
        return getAll(Medaling.class, false, "user_id=? and medal_id=? and create_at>? and create_at<? and account_id=?",
                new String[]{userId, medalId, String.valueOf(since), String.valueOf(until), AccountDao.getCurrentUserId()}, null, null, "create_at desc", null);
    }

    /**
     * As with the user-only variant, a limit of 0 is sent as "0" rather than being dropped.
     */
    public static List<Medaling> getMedalingsByUserIdAndMedalId(String userId, String medalId, long since, long until, int limit) {
        return getAll(Medaling.class, false, "user_id=? and medal_id=? and create_at>? and create_at<? and account_id=?",
                new String[]{userId, medalId, String.valueOf(since), String.valueOf(until), AccountDao.getCurrentUserId()}, null, null, "create_at desc",
                String.valueOf(limit));
    }

    /**
     * Asks for the single newest row. It returns null both when nothing matches and when getAll
     * returns null.
     */
    public static Medaling getUserLatestMedaling(String userId) {
        List<Medaling> all = getAll(Medaling.class, false, "user_id=? and account_id=?", new String[]{userId, AccountDao.getCurrentUserId()}, null, null, "create_at desc",
                String.valueOf(1));
        return all == null || all.isEmpty() ? null : all.get(0);
    }

    /**
     * Returns all of the current account's rows for one medal, uncapped and newest first.
     */
    public static List<Medaling> getMedalingsByMedalId(String medalId) {
        return getAll(Medaling.class, false, "medal_id=? and account_id=?",
                new String[]{medalId, AccountDao.getCurrentUserId()}, null, null, "create_at desc", null);
    }
}
