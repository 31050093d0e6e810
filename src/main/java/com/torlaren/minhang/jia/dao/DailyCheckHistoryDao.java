/*
 * Stores DailyCheckReport rows and lists them newest date first. insert updates an existing report
 * for the same class and date instead of adding another, inside a database transaction. The lookup
 * by class and date does not filter by account.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.entity.DailyCheckReport;

import java.util.List;

public class DailyCheckHistoryDao extends AbstractDao {

	public static List<DailyCheckReport> getDailyCheckHistory(String accountId) {
		return AbstractDao.getAll(DailyCheckReport.class, false, "account_id=?",
				new String[] { String.valueOf(accountId) }, null, null, "date desc", null);
	}
	
	/**
	 * 加载更多
	 * 
	 * @param until
	 */
	public static List<DailyCheckReport> getActivities(long until) {
		String whereClause = "date<? and account_id=?";
		String[] values = new String[] {
				String.valueOf(until),
				String.valueOf(AccountDao.getCurrentUserId())
		};
		return getAll(DailyCheckReport.class, false, whereClause, values, null, null, "date desc", null);

	}

	public static DailyCheckReport getCheckDailyReportByClassIdAndDate(String classId, long date) {
		DailyCheckReport DailyReport = getObject(DailyCheckReport.class,
				"class_id=? and date=?", new String[] { String.valueOf(classId), String.valueOf(date) });
		return DailyReport;
	}

	/**
	 * Hides AbstractDao.insert for this type and returns the row identity, whether new or
	 * existing. If anything throws before setTransactionSuccessful, endTransaction in the finally
	 * block rolls back the lookup and write. A null date, for instance, throws inside the try.
	 */
	public static long insert(DailyCheckReport dailyReport) {
		long id;

		HztApp.database.beginTransaction();
		try {
			long date = dailyReport.date.getTimeInMillis();
			// 按classId和date查找已有记录，存在则更新
			DailyCheckReport old = getCheckDailyReportByClassIdAndDate(dailyReport.classId, date);
			if (old == null) {
				id = AbstractDao.insert(dailyReport);
			} else {
				id = old.identity;
				dailyReport.identity = id;
				AbstractDao.update(dailyReport);
			}
			HztApp.database.setTransactionSuccessful();
		} finally {
			HztApp.database.endTransaction();
		}

		return id;
	}

	public static List<DailyCheckReport> loadMoreComment(String noteId, long since, long until) {
		// noteId is bound to account_id. The dates are exclusive bounds, and at most 25 reports
		// come back, newest first.
		List<DailyCheckReport> loadMoreList = getAll(DailyCheckReport.class, false,
				"account_id=? and date>? and date<?",
				new String[] { String.valueOf(noteId), String.valueOf(since),
						String.valueOf(until) }, null, null, "date desc", "25");
		return loadMoreList; 
	}
}
