/*
 * Holds one user's daily check record: check-in, check-out and health-check times with their
 * types, a status and a health description, all bound to "daily_report". Besides plain accessors
 * it offers a shared comparator for sorting lists of reports, and a `toString` that prints the
 * check times as epoch milliseconds.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

import java.util.Calendar;
import java.util.Comparator;

@TypeBinding(value = "daily_report")
public class CheckDailyReport extends AbstractEntity{
	
	/**
	 * One comparator instance is created at class load and shared by every caller of
	 * `getComparator`; its ordering lives in `CheckDailyReportUserComparator`.
	 */
	private static Comparator comparator = new CheckDailyReportUserComparator();

	@FieldBinding
	public String userName;
	@FieldBinding
	public String reportId;
	@FieldBinding
	public String userIcon;
	@FieldBinding
	public String userId;
	@FieldBinding
	public String classId;
	@FieldBinding
	public String date;
	@FieldBinding
	public String healthDesc;
	@FieldBinding
	public String status;
	@FieldBinding
	public Calendar checkInDate;
	@FieldBinding
	public Calendar checkOutDate;
	@FieldBinding
	public Calendar checkHealthDate;
	@FieldBinding
	public int checkInType;
	@FieldBinding
	public int checkOutType;

	public CheckDailyReport() {

	}

	/**
	 * `reportId`, `classId` and `date` are not parameters here, so they stay null until set
	 * through their setters or binding.
	 */
	public CheckDailyReport(String userName, String userId, String userIcon, Calendar checkInDate, int checkInType,
			Calendar checkOutDate, int checkOutType, Calendar checkHealthDate, String status, String healthDesc) {

		this.userName = userName;
		this.userId = userId;
		this.userIcon = userIcon;
		this.checkInDate = checkInDate;
		this.checkInType = checkInType;
		this.checkOutDate = checkOutDate;
		this.checkOutType = checkOutType;
		this.checkHealthDate = checkHealthDate;
		this.status = status;
		this.healthDesc = healthDesc;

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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Calendar getCheckInDate() {
		return checkInDate;
	}

	public void setCheckInDate(Calendar checkInDate) {
		this.checkInDate = checkInDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public Calendar getCheckOutDate() {
		return checkOutDate;
	}

	public void setCheckOutDate(Calendar checkOutDate) {
		this.checkOutDate = checkOutDate;
	}

	public Calendar getCheckHealthDate() {
		return checkHealthDate;
	}

	public void setCheckHealthDate(Calendar checkHealthDate) {
		this.checkHealthDate = checkHealthDate;
	}

	public int getCheckInType() {
		return checkInType;
	}

	public void setCheckInType(int checkInType) {
		this.checkInType = checkInType;
	}

	public int getCheckOutType() {
		return checkOutType;
	}

	public void setCheckOutType(int checkOutType) {
		this.checkOutType = checkOutType;
	}

	public String getHealthDesc() {
		return healthDesc;
	}

	public void setHealthDesc(String healthDesc) {
		this.healthDesc = healthDesc;
	}

	/**
	 * Returns the shared static instance rather than a new comparator, so any state it holds is
	 * common to all callers.
	 */
	public static Comparator getComparator() {
		return comparator;
	}



	/**
	 * Null check-in or check-out calendars print as "null" instead of a millisecond value, so the
	 * method can run on partly filled reports.
	 */
	@Override
	public String toString() {
		return "CheckDailyReport : [ userName = " + userName +
				", checkInType = " + checkInType + ", checkInDate = " + (checkInDate == null ? null : checkInDate.getTimeInMillis()) +
				", checkOutType = " + checkOutType + ", checkOutDate = " + (checkOutDate == null ? null : checkOutDate.getTimeInMillis()) + "] \n";
	}
}
