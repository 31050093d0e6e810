/*
 * Reads the current account's notices, newest first. It can return the latest ones, everything
 * after a time, or a page of up to 20 before a time. The times are compared as milliseconds from
 * the given Calendar.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.entity.Notice;

import java.util.Calendar;
import java.util.List;

public class NoticeDao extends AbstractDao {

    public static Notice getNoticeByID(String id) {
        Notice n = getObject(Notice.class, "id=?", new String[]{id});
        return n;
    }

    public static List<Notice> getLatestNotices(boolean justOne) {
        // justOne caps the result at 1 row, otherwise it is capped at 20.
        String limit = justOne ? "1" : String.valueOf(20);
        Class<Notice> c = Notice.class;
        String whereClause = "account_id=?";
        String[] values = new String[]{String.valueOf(AccountDao.getCurrentUserId())};

        List<Notice> n = getAll(c, false, whereClause, values, null, null, "create_at desc", limit);
        return n;
    }

    /**
     * Returns notices strictly after since, with no cap.
     */
    public static List<Notice> getNewerNotices(Calendar since) {
        Class<Notice> c = Notice.class;
        String whereClause = "account_id=? and create_at > ?";
        String[] values = new String[]{String.valueOf(AccountDao.getCurrentUserId()), String.valueOf(since.getTimeInMillis())};
        List<Notice> notices = getAll(c, false, whereClause, values, null, null, "create_at desc", null);
        return notices;
    }

    /**
     * Returns notices strictly before until, at most 20 of them. Passing the oldest returned
     * notice's time again steps one page further back.
     */
    public static List<Notice> getOlderNotices(Calendar until) {


        Class<Notice> c = Notice.class;
        String whereClause = "account_id=? and create_at < ?";
        String[] values = new String[]{String.valueOf(AccountDao.getCurrentUserId()), String.valueOf(until.getTimeInMillis())};
        List<Notice> notices = getAll(c, false, whereClause, values, null, null, "create_at desc", String.valueOf(20));
        return notices;
    }
}
