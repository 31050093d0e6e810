/*
 * Builds GET requests for credit rankings and parses the JSON replies. getKidCredits makes a
 * ranking request whose reply replaces the locally stored Credits rows and then fetches the users
 * named in it. getParentCreditsDetails makes a paged per-user request whose reply becomes a flat
 * list of CreditsDetailsData, read back through getkidCreditsData. The constructor sets mType,
 * which decides both the URL built in getURL and the branch taken in handleJson. mCreditsType
 * fills a URL path segment and picks the period parser, and every period parser clears the shared
 * mKidPointDatas before refilling it.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.CreditsDao;
import com.torlaren.minhang.jia.entity.Credits;
import com.torlaren.minhang.jia.entity.CreditsDetailsData;
import com.torlaren.minhang.jia.exception.HztException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditsProtocol extends JSONProtocol {
	/**
	 * Request kinds stored in mType: GET_CREDITS selects the kid ranking URL and the Credits table
	 * branch, GET_CREDITS_DETAILS the paged details branch.
	 */
	private static final int GET_CREDITS = 1;
	private static final int GET_CREDITS_DETAILS = 2;
	/**
	 * Patterns filled by getURL: the ranking one takes "kid" and the credits type, the details one
	 * takes the user id and the credits type.
	 */
	private final String CREDITS_URL = "s/%1$s/%2$s/ranking/list";
	private final String CREDITS_DEATILS_URL = "s/user/%1$s/%2$s/ranking/list";
	private String mUserId;
	private int DAD_FLAG = 1; // 爸爸积分
	private int MOM_FLAG = 2; // 妈妈积分

	private int KID_FLAG = 3; // 宝宝积分
	/**
	 * Credits periods passed as creditsType; the number becomes a path segment of the URL and
	 * selects the parser in parseCreditsDetailsData.
	 */
	public static final int TYPE_TOTAL_CREDITS = 1;
	public static final int TYPE_DAY_CREDITS = 2;
	public static final int TYPE_WEEK_CREDITS = 3;
	public static final int TYPE_MONTH_CREDITS = 4;
	public static final int TYPE_TERM_CREDITS = 5;
	private int mType, mCreditsType;
	public static final int PAGESIZE_DEFAULT = 10;
	/**
	 * mPage stays 0 and mPageSize stays 10 unless the details constructor receives positive
	 * values.
	 */
	private int mPage;
	private int mPageSize = PAGESIZE_DEFAULT;
	/**
	 * Raw data array of the last details reply, kept after parsing.
	 */
	public JSONArray dailyPoints;

	/**
	 * Shared output of all period parsers, handed out as-is by getkidCreditsData.
	 */
	private ArrayList<CreditsDetailsData> mKidPointDatas = new ArrayList<CreditsDetailsData>();

	private CreditsProtocol(int type, int creditsType, String userId) {
		this.method = Method.GET;
		mType = type;
		mUserId = userId;
		mCreditsType = creditsType;
	}

	/**
	 * Details constructor. mType gets TYPE_DAY_CREDITS, whose value 2 equals GET_CREDITS_DETAILS,
	 * so getURL and handleJson take the details path; the period actually parsed comes from
	 * creditsType.
	 */
	private CreditsProtocol(String userId, int creditsType, int page, int pageSize) {

		this.method = Method.GET;
		mType = TYPE_DAY_CREDITS;
		mUserId = userId;
		// Non-positive page or pageSize values are ignored, so (uid, 3, -1, 0) still yields
		// page=0&pageSize=10.
		if (page > 0) {
			mPage = page;
		}
		if (pageSize > 0) {
			mPageSize = pageSize;
		}
		mCreditsType = creditsType;
	}

	/**
	 * Ranking request; the given user id goes into the clsUserId query parameter.
	 */
	public static CreditsProtocol getKidCredits(int creditsType, String mUserId) {
		return new CreditsProtocol(GET_CREDITS, creditsType, mUserId);

	}

	public static CreditsProtocol getParentCreditsDetails(String userId,int creditsType, int page, int pagesize) {
		return new CreditsProtocol(userId,creditsType, page, pagesize);
	}

	@Override
	protected void handleJson(JSONObject json) throws Exception {
		// A null reply changes nothing, so the stored credits stay as they were.
		if (json != null) {
			if (mType == GET_CREDITS) {
				JSONArray arrays = json.optJSONArray("data");
				
				// A non-empty data array replaces the stored Credits, and an empty or missing one
				// still clears them, so the local table always mirrors the latest reply.
				if (arrays != null && arrays.length() > 0) {
					CreditsDao.deleteCredits();
					// The set drops duplicate ids so each user is fetched once.
					Set<String> userIds = new HashSet<String>();
					for (int key = 0; key < arrays.length(); key++) {
						JSONObject uObject = arrays.optJSONObject(key);
						Credits credits = parseCredits(uObject);
						// Entries for which parseCredits returns null are neither stored nor
						// fetched.
						if (credits != null) {
							userIds.add(credits.userId);
							CreditsDao.insert(credits);
						}
					}
					// Runs after all inserts, so a failed user fetch leaves the new Credits rows
					// in place. Error code 20000 is rethrown as a new HztException with code
					// 10000; any other code propagates unchanged.
					try {
						if (userIds.size() > 0) {
							UserProtocol.fetchUsers(userIds, false);
						}

					} catch (HztException e) {
						if (e.getCode() == 20000) {
							throw new HztException(10000);
						} else {
							throw e;
						}
					}
				} else {
					CreditsDao.deleteCredits();
				}
			} else if (mType == GET_CREDITS_DETAILS) {
				// The raw array is kept in the public dailyPoints field, then expanded into
				// mKidPointDatas.
				dailyPoints = json.optJSONArray("data");
				parseCreditsDetailsData(dailyPoints);
			}
		}
	}

	/**
	 * Returns the live list, not a copy; a later parse clears and refills the same object.
	 */
	public ArrayList<CreditsDetailsData> getkidCreditsData() {
		return mKidPointDatas;
	}

	public void parseCreditsDetailsData(JSONArray dailyPoints)
			throws Exception {
		// Unknown credits types fall to default, which leaves mKidPointDatas as it was instead of
		// clearing it.
		switch (mCreditsType) {
		case TYPE_TOTAL_CREDITS:
			parseTotalCredits(dailyPoints);
			break;
		case TYPE_DAY_CREDITS:
			parseDailyCredits(dailyPoints);
			break;
		case TYPE_WEEK_CREDITS:
			parseWeeklyCredits(dailyPoints);
			break;
		case TYPE_MONTH_CREDITS:
			parseMonthlyCredits(dailyPoints);
			break;
		case TYPE_TERM_CREDITS:
			parseTermCredits(dailyPoints);
			break;
		default:
			break;
		}
	}
	

	

	@Override
	protected String getURL() {
		String result = "";
		String userType = "";
		// Ranking example: creditsType 4 and userId "c9" give "s/kid/4/ranking/list?clsUserId=c9".
		if (mType == GET_CREDITS) {
			userType = "kid";
			StringBuilder builder = new StringBuilder();
			builder.append(String.format(CREDITS_URL, userType, mCreditsType))
					.append("?").append("clsUserId=");
			builder.append(mUserId);
			result = builder.toString();
		} else {

			StringBuilder builder = new StringBuilder();
			// Details example: userId "u1", creditsType 3, page 2 and pageSize 10 give
			// "s/user/u1/3/ranking/list?page=2&pageSize=10".
			builder.append(String.format(CREDITS_DEATILS_URL, mUserId, mCreditsType))
					.append("?").append("page=").append(mPage);
			builder.append("&").append("pageSize=").append(mPageSize);
			result = builder.toString();

		}

		// Both paths are relative and get the SYSTEM_HOST prefix.
		String url = HztApp.SYSTEM_HOST + result;
		return url;
	}

	/**
	 * No body parameters; all request data travels in the URL.
	 */
	@Override
	protected void getParams(Map<String, Object> params) {

	}

	/**
	 * Each day entry carries a yyyyMMdd date and a records array, and every record becomes one
	 * item stamped with that day's year label and month/day label.
	 */
	private void parseDailyCredits(JSONArray dailyPoints) throws Exception {
		mKidPointDatas.clear();
		if (dailyPoints != null && dailyPoints.length() > 0) {
			for (int i = 0; i < dailyPoints.length(); i++) {
				JSONObject obj = dailyPoints.optJSONObject(i);
				// A missing date yields an empty string, which SimpleDateFormat.parse rejects with
				// a ParseException that propagates out of handleJson.
				String dateStr = obj.optString("date");
				// The date is parsed once to render with the credits_year pattern and again to
				// render with the credits_day pattern.
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
				Date date = sdf1.parse(dateStr);
				sdf1 = new SimpleDateFormat(HztApp.context.getResources()
						.getString(R.string.credits_year));
				String yearString = sdf1.format(date);
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
				Date date2 = sdf2.parse(dateStr);
				sdf2 = new SimpleDateFormat(HztApp.context.getResources()
						.getString(R.string.credits_day));
				String dayString = sdf2.format(date2);
				JSONArray records = obj.optJSONArray("records");
				if (records != null && records.length() > 0) {
					for (int j = 0; j < records.length(); j++) {
						CreditsDetailsData pointData = new CreditsDetailsData();
						JSONObject record = records.optJSONObject(j);
						if (record != null) {
							pointData.year = yearString;
							pointData.monthAndDay = dayString;
							pointData.pointsName = record.optString("name");
							pointData.points = record.optString("points");
							pointData.momPoint = record.optInt("momPoints", 0);
							pointData.dadPoint = record.optInt("dadPoints", 0);
							mKidPointDatas.add(pointData);
							// totalCount is the list size right after adding, so it is a running
							// 1-based position across all days: the third record overall gets 3,
							// not the final total.
							pointData.totalCount = mKidPointDatas.size();
						}

					}

				}
			}
		}
	}

	/**
	 * Week dates are a year, the letter w and a week number: "2015w2" splits into "2015" and 2.
	 */
	private void parseWeeklyCredits(JSONArray dailyPoints) throws Exception {
		mKidPointDatas.clear();
		if (dailyPoints != null && dailyPoints.length() > 0) {
			for (int i = 0; i < dailyPoints.length(); i++) {
				JSONObject obj = dailyPoints.optJSONObject(i);
				String dateString = null, weekString = null;
				String[] dateStrArray = obj.optString("date").split("w");
				// A date without w throws ArrayIndexOutOfBoundsException, and a non-numeric week
				// throws NumberFormatException; both propagate out of handleJson.
				int date = Integer.parseInt(dateStrArray[1]);
				// dateString is always the credits_week_first label for the year; only weekString
				// varies, with fixed labels for weeks 1 to 3 and the credits_week pattern, given
				// year and number, for every other value.
				switch (date) {
				case 1:
					dateString = String
							.format(HztApp.context.getResources().getString(
									R.string.credits_week_first),
									dateStrArray[0]);
					weekString = String
							.format(HztApp.context.getResources().getString(
									R.string.credits_first_week),
									dateStrArray[0]);
					break;
				case 2:
					dateString = String
							.format(HztApp.context.getResources().getString(
									R.string.credits_week_first),
									dateStrArray[0]);
					weekString = String
							.format(HztApp.context.getResources().getString(
									R.string.credits_second_week),
									dateStrArray[0]);
					break;
				case 3:
					dateString = String
							.format(HztApp.context.getResources().getString(
									R.string.credits_week_first),
									dateStrArray[0]);
					weekString = String
							.format(HztApp.context.getResources().getString(
									R.string.credits_third_week),
									dateStrArray[0]);
					break;
				default:
					dateString = String
							.format(HztApp.context.getResources().getString(
									R.string.credits_week_first),
									dateStrArray[0]);
					weekString = String.format(HztApp.context.getResources()
							.getString(R.string.credits_week), dateStrArray[0],
							date);
					break;
				}

				JSONArray records = obj.optJSONArray("records");
				if (records != null && records.length() > 0) {
					for (int j = 0; j < records.length(); j++) {
						CreditsDetailsData pointData = new CreditsDetailsData();
						JSONObject record = records.optJSONObject(j);
						if (record != null) {
							// Here year and monthAndDay carry the period labels built above, not
							// calendar fields.
							pointData.year = dateString;
							pointData.monthAndDay = weekString;
							pointData.pointsName = record.optString("name");
							pointData.points = record.optString("points");
							pointData.momPoint = record.optInt("momPoints", 0);
							pointData.dadPoint = record.optInt("dadPoints", 0);
							mKidPointDatas.add(pointData);
							pointData.totalCount = mKidPointDatas.size();
						}

					}

				}
			}
		}

	}

	/**
	 * Month dates are yyyyMM; getString, unlike optString, throws JSONException when date is
	 * missing.
	 */
	private void parseMonthlyCredits(JSONArray dailyPoints) throws Exception {
		mKidPointDatas.clear();
		if (dailyPoints != null && dailyPoints.length() > 0) {
			for (int i = 0; i < dailyPoints.length(); i++) {
				JSONObject obj = dailyPoints.optJSONObject(i);
				String dateStr = obj.getString("date");
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMM");
				Date date = sdf1.parse(dateStr);
				sdf1 = new SimpleDateFormat(HztApp.context.getResources()
						.getString(R.string.credits_year));
				String yearString = sdf1.format(date);
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMM");
				Date date2 = sdf2.parse(dateStr);
				sdf2 = new SimpleDateFormat(HztApp.context.getResources()
						.getString(R.string.credits_month));
				String dayString = sdf2.format(date2);
				JSONArray records = obj.optJSONArray("records");
				// An empty records array adds nothing for that month.
				if (records != null) {
					if (records != null && records.length() > 0)
						for (int j = 0; j < records.length(); j++) {
							CreditsDetailsData pointData = new CreditsDetailsData();
							JSONObject record = records.optJSONObject(j);
							pointData.year = yearString;
							pointData.monthAndDay = dayString;
							pointData.pointsName = record.optString("name");
							pointData.points = record.optString("points");
							pointData.momPoint = record.optInt("momPoints", 0);
							pointData.dadPoint = record.optInt("dadPoints", 0);
							mKidPointDatas.add(pointData);
							pointData.totalCount = mKidPointDatas.size();
						}
				}

			}

		}

	}

	/**
	 * Term dates are split on the letter t, so "2016t2" gives year "2016" and term 2; a malformed
	 * date fails as it does for weeks.
	 */
	private void parseTermCredits(JSONArray dailyPoints) throws Exception {
		mKidPointDatas.clear();
		if (dailyPoints != null && dailyPoints.length() > 0) {
			for (int i = 0; i < dailyPoints.length(); i++) {
				JSONObject obj = dailyPoints.optJSONObject(i);
				String dateString = null, termString = null;
				String[] dateStrArray = obj.optString("date").split("t");
				int date = Integer.parseInt(dateStrArray[1]);
				// Terms 1 to 3 use fixed labels and any other number uses credits_term with year
				// and number; the year label reuses credits_week_first.
				switch (date) {
				case 1:
					dateString = String
							.format(HztApp.context.getResources().getString(
									R.string.credits_week_first),
									dateStrArray[0]);
					termString = String
							.format(HztApp.context.getResources().getString(
									R.string.credits_term_first),
									dateStrArray[0]);
					break;
				case 2:
					dateString = String
							.format(HztApp.context.getResources().getString(
									R.string.credits_week_first),
									dateStrArray[0]);
					termString = String
							.format(HztApp.context.getResources().getString(
									R.string.credits_term_second),
									dateStrArray[0]);
					break;
				case 3:
					dateString = String
							.format(HztApp.context.getResources().getString(
									R.string.credits_week_first),
									dateStrArray[0]);
					termString = String
							.format(HztApp.context.getResources().getString(
									R.string.credits_term_third),
									dateStrArray[0]);
					break;
				default:
					dateString = String
							.format(HztApp.context.getResources().getString(
									R.string.credits_week_first),
									dateStrArray[0]);
					termString = String.format(HztApp.context.getResources()
							.getString(R.string.credits_term), dateStrArray[0],
							date);
					break;
				}
				JSONArray records = obj.optJSONArray("records");
				if (records != null && records.length() > 0) {

					for (int j = 0; j < records.length(); j++) {
						CreditsDetailsData pointData = new CreditsDetailsData();
						JSONObject record = records.optJSONObject(j);
						if (record != null) {
							pointData.pointsName = record.optString("name");
							pointData.monthAndDay = termString;
							pointData.year = dateString;
							pointData.points = record.optString("points");
							pointData.momPoint = record.optInt("momPoints", 0);
							pointData.dadPoint = record.optInt("dadPoints", 0);
							mKidPointDatas.add(pointData);
							pointData.totalCount = mKidPointDatas.size();
						}

					}
				}
			}
		}

	}

	/**
	 * Total credits have no period, so year and monthAndDay are null; getJSONObject throws
	 * JSONException for a record that is not an object.
	 */
	private void parseTotalCredits(JSONArray dailyPoints) throws Exception {
		mKidPointDatas.clear();
		if (dailyPoints != null && dailyPoints.length() > 0) {
			for (int i = 0; i < dailyPoints.length(); i++) {
				JSONObject obj = dailyPoints.optJSONObject(i);
				JSONArray records = obj.optJSONArray("records");
				if (records != null) {
					if (records != null && records.length() > 0)
						for (int j = 0; j < records.length(); j++) {
							CreditsDetailsData pointData = new CreditsDetailsData();
							JSONObject record = records.getJSONObject(j);
							if (record != null) {
								pointData.year = null;
								pointData.monthAndDay = null;
								pointData.pointsName = record.optString("name");
								pointData.points = record.optString("points");
								pointData.momPoint = record.optInt("momPoints",
										0);
								pointData.dadPoint = record.optInt("dadPoints",
										0);
								mKidPointDatas.add(pointData);
								pointData.totalCount = mKidPointDatas.size();
							}

						}
				}

			}

		}
	}

}
