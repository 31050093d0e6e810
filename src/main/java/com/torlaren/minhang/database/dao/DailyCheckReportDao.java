/*
 * Stores one daily check report per class and date. Saves run inside a transaction, so the lookup
 * and the insert or update happen together. Lists for an account run newest date first.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.DailyCheckReport;

import java.util.List;

public class DailyCheckReportDao extends EntityDao {

	public static List listDailyCheckReports(String userId) {
		return queryList(DailyCheckReport.class, false, "account_id=?", new String[] { String.valueOf(userId) }, null, null,
				"date desc", null);
	}
	
	/**
	 * The strict < excludes a report on exactly that date. The account comes from the current
	 * account, whereas listDailyCheckReports takes it as an argument.
	 */
	public static List listDailyCheckReportsBefore(long date) {
		return queryList(DailyCheckReport.class, false, "date<? and account_id=?", new String[] { String.valueOf(date),String.valueOf(AccountDao.getCurrentUserId()) }, null, null,
				"date desc", null);
	}
	
	public static DailyCheckReport getDailyCheckReport(String classId, long date) {
		return (DailyCheckReport) queryFirst(DailyCheckReport.class, "class_id=? and date=?", new String[] { String.valueOf(classId), String.valueOf(date) });
	}
	
	public static long saveDailyCheckReport(DailyCheckReport dailyCheckReport) {
		HztApp.database.beginTransaction();
		try {
			// The key is the Calendar's millisecond value, matched exactly against the stored
			// column.
			long date = dailyCheckReport.date.getTimeInMillis();
			DailyCheckReport entity = getDailyCheckReport(dailyCheckReport.classId, date);
			long identity;
			if (entity == null) {
				identity = insert(dailyCheckReport);
			} else {
				dailyCheckReport.identity = entity.identity;
				// On update this returns the existing row's identity; on a new row it returns the
				// value from insert.
				identity = entity.identity;
				update(dailyCheckReport);
			}
			HztApp.database.setTransactionSuccessful();
			return identity;
		} finally {
			// Runs even if something throws; unless setTransactionSuccessful was reached, the
			// changes are rolled back.
			HztApp.database.endTransaction();
		}
	}
	
}
