/*
 * Holds one student's check-in summary for a month. The per-day details arrive as a JSON array
 * string in `itemsMsg`. `initCheckInMapData` parses that string into `checkInData`, a map from
 * each item's `recordDate` to a `CheckInItem`. Lookups by day and the count of attended days read
 * only that map. The map therefore reflects `itemsMsg` only after `setItemsMsg` or
 * `initCheckInMapData` has run.
 */
package com.torlaren.minhang.database.entity;

import android.text.TextUtils;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到数据
 */
@TypeBinding(value = "checkin_student_one_month_msg")
public class CheckInEnity extends AbstractEntity {

	@FieldBinding
	public long time; // 月份
	@FieldBinding
	public int dayCount; // 签到天数
	@FieldBinding
	public String userId; // 学生id
	@FieldBinding
	public String userName; // 学生姓名
	@FieldBinding
	public String userIcon; // 学生头像
	@FieldBinding
	public String itemsMsg; // 详细信息

	/**
	 * Raw map whose keys are boxed `Long` record dates and whose values are `CheckInItem`. Writing
	 * `itemsMsg` directly, without the setter, leaves it stale.
	 */
	public HashMap checkInData = new HashMap();

	/**
	 * The `long` argument is boxed to `Long`, matching the boxed keys. It returns null when no
	 * item has exactly that record date.
	 */
	public CheckInItem getCheckInItemByTime(long time) {
		if (checkInData == null) {
			return null;
		}
		return (CheckInItem) checkInData.get(time);
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getDayCount() {
		return dayCount;
	}

	public void setDayCount(int dayCount) {
		this.dayCount = dayCount;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getItemsMsg() {
		return itemsMsg;
	}

	public void setItemsMsg(String itemsMsg) {
		this.itemsMsg = itemsMsg;
		// Setting the message rebuilds the map at once, so lookups agree with the new JSON.
		initCheckInMapData();
	}

	/**
	 * Counts days on which either time is present, with -1 meaning absent. Items with enter times
	 * (800, -1, -1) and leave times (-1, 900, -1) give a count of 2.
	 */
	public int getCheckInDateCnt() {
		int count = 0;
		if (checkInData != null && checkInData.size() != 0) {
			Set<Map.Entry<Long, CheckInItem>> set = checkInData.entrySet();
			for (Map.Entry<Long, CheckInItem> entry : set) {
				CheckInItem item = entry.getValue();
				if (item.getEnterTime() != -1 || item.getLeaveTime() != -1) {
					count++;
				}
			}
		}

		return count;
	}

	public void initCheckInMapData() {
		if (checkInData == null) {
			checkInData = new HashMap();
		}

		// The map is cleared first, so empty or unparsable input leaves no items rather than stale
		// ones.
		checkInData.clear();

		if (!TextUtils.isEmpty(itemsMsg)) {
			try {
				JSONArray jArray = new JSONArray(itemsMsg);
				final int len = jArray.length();
				JSONObject object;
				CheckInItem item;
				for (int i = 0; i < len; i++) {
					object = jArray.optJSONObject(i);
					item = new CheckInItem(object);
					// Items sharing a `recordDate` overwrite one another, and the last one in the
					// array wins.
					checkInData.put(item.getRecordDate(), item);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 签到数据信息
	 * 
	 */
	public static class CheckInItem {

		public long recordDate;
		public long enterTime; // 到校
		public long enterType;
		public long leaveType;
		public long leaveTime; // 离校
		public int status;
		public String ps; // 内容

		public CheckInItem() {
		}

		/**
		 * Absent enter or leave times and types become -1, which `isEnter`, `isLeave` and
		 * `getCheckInDateCnt` test for. Absent `recordDate` and `status` become 0, and absent `ps`
		 * becomes an empty string.
		 */
		public CheckInItem(JSONObject json) {
			setRecordDate(json.optLong("recordDate"));
			setEnterTime(json.optLong("enterTime", -1));
			setEnterType(json.optLong("enterType", -1));
			setLeaveTime(json.optLong("leaveTime", -1));
			setLeaveType(json.optLong("leaveType", -1));
			setStatus(json.optInt("status"));
			setPs(json.optString("ps"));
		}

		public boolean isEnter() {
			return getEnterTime() != -1;
		}

		public boolean isLeave() {
			return getLeaveTime() != -1;
		}

		public long getRecordDate() {
			return recordDate;
		}

		public void setRecordDate(long recordDate) {
			this.recordDate = recordDate;
		}

		public long getEnterTime() {
			return enterTime;
		}

		public void setEnterTime(long enterTime) {
			this.enterTime = enterTime;
		}

		public long getEnterType() {
			return enterType;
		}

		public void setEnterType(long enterType) {
			this.enterType = enterType;
		}

		public long getLeaveTime() {
			return leaveTime;
		}

		public void setLeaveTime(long leaveTime) {
			this.leaveTime = leaveTime;
		}

		public long getLeaveType() {
			return leaveType;
		}

		public void setLeaveType(long leaveType) {
			this.leaveType = leaveType;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getPs() {
			return ps;
		}

		public void setPs(String ps) {
			this.ps = ps;
		}

	}
}
