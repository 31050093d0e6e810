/*
 * Background task that fills activity.reports from the local DAO according to queryType. For types
 * 3 and 2 it sets pendingFlag when fewer than 24 reports come back.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.database.dao.DailyCheckReportDao;

class LoadHistoryTask extends BaseTask {

	final DailyCheckHistoryActivity activity;

	LoadHistoryTask(DailyCheckHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		long lastTime;
		// Types 1 and 3 list the user's reports, and type 2 lists the reports before the adapter's
		// last time.
		switch (activity.queryType) {
		case 1:
		case 3: {
			activity.reports = DailyCheckReportDao.listDailyCheckReports(activity.userId);
			int expected = 24;
			int received = activity.reports.size();
			// 小于期望值表示已返回所有
			if (activity.queryType == 3 && received < expected) {
				activity.pendingFlag = true;
			}
			break;
		}
		case 2: {
			lastTime = activity.adapter.getLastReportTime();
			// Without a last time (-1), reports is set to null.
			if (lastTime != -1) {
				activity.reports = DailyCheckReportDao.listDailyCheckReportsBefore(lastTime);
				if (activity.reports.size() < 24) {
					activity.pendingFlag = true;
				}
			} else {
				activity.reports = null;
			}
			break;
		}
		default:
			break;
		}
	}
}
