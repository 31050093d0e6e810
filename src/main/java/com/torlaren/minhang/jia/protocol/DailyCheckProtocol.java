/*
 * Requests a kid's daily check-in history with GET and turns each day of the reply into a
 * DailyCheckReport. getURL appends since, until and count only when they differ from -1.
 * handleJson fills one report per day with check-in, check-out and health-check details, appends
 * it to mDailyReportList and inserts it through DailyCheckHistoryDao. The list is never cleared,
 * so repeated handleJson calls on one instance accumulate reports.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.DailyCheckHistoryDao;
import com.torlaren.minhang.jia.entity.ActivityEntity;
import com.torlaren.minhang.jia.entity.DailyCheckReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyCheckProtocol extends JSONProtocol {
	public static final int TYPE_DAILY_CHECK_HISTORY = 0;
	private static final String URL_DAILY_CHECK_HISTORY = "s/kid/check/history";
	private int protocolType;
	private long since;
	private long until;
	private int count;
	/**
	 * Health check parsed for the most recent day, overwritten on each day.
	 */
	private ActivityEntity.HealthCheck hc;// 健康签到
	public static final int PageCount = 25;
	public List<DailyCheckReport> mDailyReportList = new ArrayList<DailyCheckReport>();

	/**
	 * Leaves since, until and count at 0, not -1, so getURL adds since=0&until=0&count=0;
	 * protocolType 0 equals TYPE_DAILY_CHECK_HISTORY.
	 */
	public DailyCheckProtocol() {
	}

	public DailyCheckProtocol(int protocolType, long since, long until,
			int count) {
		this.protocolType = protocolType;
		this.since = since;
		this.until = until;
		this.count = count;
		this.method = Method.GET;
	}

	/**
	 * 请求每日记录
	 * 
	 * @param since
	 *            毫秒数，开始时间
	 * @param until
	 *            毫秒数，结束时间
	 * @param count
	 *            需要返回记录条数
	 */
	public static DailyCheckProtocol getDailyReportProtocol(long since,
			long until, int count) {
		DailyCheckProtocol dailyCheckProtocol = new DailyCheckProtocol(
				TYPE_DAILY_CHECK_HISTORY, since, until, count);
		return dailyCheckProtocol;
	}

	@Override
	protected void handleJson(JSONObject json) throws Exception {
		if (protocolType == TYPE_DAILY_CHECK_HISTORY && json != null) {
			JSONArray jsonArray = json.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element is cast to JSONObject; an element of any other kind throws
					// ClassCastException.
					JSONObject obj = (JSONObject) jsonArray.get(i);
					DailyCheckReport dailyCheckDailyReport = new DailyCheckReport();
					// Stored rows are tagged with the current account's user id.
					dailyCheckDailyReport.account_id = AccountDao.getCurrentUserId();
					JSONArray mJsonArray = obj.optJSONArray("checkIn");
					if (mJsonArray != null && mJsonArray.length() > 0) {
						// The loop overwrites the same fields, so only the last check-in entry
						// survives; check-outs below behave the same way.
						for (int j = 0; j < mJsonArray.length(); j++) {
							JSONObject mObj = new JSONObject(
									mJsonArray.get(j).toString());
							dailyCheckDailyReport.checkInUserId = mObj
									.optString("userId");
							dailyCheckDailyReport.checkInDate = Calendar
									.getInstance();
							dailyCheckDailyReport.checkInDate
									.setTimeInMillis(mObj.optLong("createAt"));
						}
					} else {
						// With no check-ins the date is null and checkInUserId is left unset.
						dailyCheckDailyReport.checkInDate = null;
					}
					JSONArray mJsonArray0 = obj.optJSONArray("checkOut");
					if (mJsonArray0 != null && mJsonArray0.length() > 0) {
						for (int n = 0; n < mJsonArray0.length(); n++) {
							JSONObject mObj0 = (JSONObject) mJsonArray0.get(n);
							dailyCheckDailyReport.checkOutUserId = mObj0
									.optString("userId");
							dailyCheckDailyReport.checkOutDate = Calendar
									.getInstance();
							dailyCheckDailyReport.checkOutDate
									.setTimeInMillis(mObj0.optLong("createAt"));
						}
					} else {
						dailyCheckDailyReport.checkOutDate = null;
					}
					dailyCheckDailyReport.classId = obj.optString("classId");
					dailyCheckDailyReport.date = Calendar.getInstance();
					dailyCheckDailyReport.date.setTimeInMillis(obj
							.optLong("date"));
					JSONObject subObj = obj.optJSONObject("healthCheck");
					// A healthCheck object is kept as raw JSON and parsed; if parsing returns null
					// the three health fields stay unset. Without the object they get "--", null
					// and a fixed no-remark text.
					if (subObj != null) {
						dailyCheckDailyReport.checkHealth = subObj.toString();
						hc = ActivityEntity.HealthCheck
								.parseFromJson(dailyCheckDailyReport.checkHealth);
						if (hc != null) {
							dailyCheckDailyReport.healthStatus = hc.state;
							dailyCheckDailyReport.checkHealthDate = hc.checkHealthDate;
							dailyCheckDailyReport.healthDesc = hc.detail;
						}
					} else {
						dailyCheckDailyReport.healthStatus = "--";
						dailyCheckDailyReport.checkHealthDate = null;
						dailyCheckDailyReport.healthDesc = "暂无备注";
					}
					dailyCheckDailyReport.id = obj.optString("id");
					mDailyReportList.add(dailyCheckDailyReport);
					// Each report is added in memory and persisted at once, one insert per day.
					DailyCheckHistoryDao.insert(dailyCheckDailyReport);
				}
			}

		}

	}

	@Override
	protected String getURL() {
		String subUrl = "";
		if (protocolType == TYPE_DAILY_CHECK_HISTORY) {
			subUrl = URL_DAILY_CHECK_HISTORY;
			// -1 marks an omitted parameter. Example: since 1000, until -1 and count 25 build
			// "?since=1000&count=25&", and the substring then drops the trailing ampersand.
			if (since != -1 || until != -1 || count != -1) {
				String parameter = "?";
				if (since != -1) {
					parameter += "since=" + since + "&";
				}
				if (until != -1) {
					parameter += "until=" + until + "&";
				}
				if (count != -1) {
					parameter += "count=" + count + "&";
				}
				parameter = parameter.substring(0, parameter.length() - 1);
				subUrl += parameter;
			}
		}

		String url = HztApp.SYSTEM_HOST + subUrl;
		return url;
	}

	@Override
	protected void getParams(Map<String, Object> params) {
	}

	public List<DailyCheckReport> getDailyCheckReport() {

		// Null only if a caller replaced the public field; an empty list is returned then.
		if (mDailyReportList == null) {
			return new ArrayList<DailyCheckReport>();
		}

		return mDailyReportList;
	}

}
