/*
 * Holds one student's monthly attendance and health totals, each a day count, bound to
 * "monthly_report". Every count is stored as delivered, and none is computed from the others.
 * There are totals for check-in, check-out, health, observation and medicine, per-type splits of
 * check-in and check-out, a default-status count and a checked-days count. A shared static
 * comparator is exposed for sorting lists of these reports. Unlike the daily report, `reportId`
 * here is an `int`.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

import java.util.Comparator;

@TypeBinding(value = "monthly_report")
public class CheckMonthlyReport extends AbstractEntity {

	/**
	 * Single comparator instance created at class load and returned by `getComparator`; its
	 * ordering lives in `CheckMonthlyReportNameComparator`.
	 */
	private static Comparator comparator = new CheckMonthlyReportNameComparator();

	@FieldBinding
	public String stuName;
	@FieldBinding
	public String userId;
	@FieldBinding
	public int checkInDays;
	@FieldBinding
	public int checkOutDays;
	@FieldBinding
	public int healthDays;
	@FieldBinding
	public int observeDays;
	@FieldBinding
	public int takeMedicineDays;
	@FieldBinding
	public String date;
	@FieldBinding
	public int checkInType1Days;
	@FieldBinding
	public int checkInType2Days;
	@FieldBinding
	public int checkOutType1Days;
	@FieldBinding
	public int checkOutType2Days;

	@FieldBinding
	public int defaultStatusDays;

	@FieldBinding
	public int reportId;

	@FieldBinding
	public String classId;

	@FieldBinding
	public int checkedDays;

	/**
	 * Bound field with a leading underscore, read and written only through `get_pinyinName` and
	 * `set_pinyinName`.
	 */
	@FieldBinding
	public String _pinyinName;

	public CheckMonthlyReport() {

	}

	/**
	 * Only the basic totals are set. The per-type splits, `defaultStatusDays`, `checkedDays` and
	 * `reportId` stay 0, and `classId` and `_pinyinName` stay null until set separately.
	 */
	public CheckMonthlyReport(String stuName, String userId, int checkInDays, int checkOutDays, int healthDays,
			int observeDays, int takeMedicineDays, String date) {

		this.stuName = stuName;
		this.userId = userId;
		this.checkInDays = checkInDays;
		this.checkOutDays = checkOutDays;
		this.healthDays = healthDays;
		this.observeDays = observeDays;
		this.takeMedicineDays = takeMedicineDays;
		this.date = date;

	}

	public int getHealthDays() {
		return healthDays;
	}

	public void setHealthDays(int healthDays) {
		this.healthDays = healthDays;
	}

	public int getCheckOutDays() {
		return checkOutDays;
	}

	public void setCheckOutDays(int checkOutDays) {
		this.checkOutDays = checkOutDays;
	}

	public int getObserveDays() {
		return observeDays;
	}

	public void setObserveDays(int observeDays) {
		this.observeDays = observeDays;
	}

	public int getTakeMedicineDays() {
		return takeMedicineDays;
	}

	public void setTakeMedicineDays(int takeMedicineDays) {
		this.takeMedicineDays = takeMedicineDays;
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getCheckInDays() {
		return checkInDays;
	}

	public void setCheckInDays(int checkInDays) {
		this.checkInDays = checkInDays;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String get_pinyinName() {
		return _pinyinName;
	}

	public void set_pinyinName(String _pinyinName) {
		this._pinyinName = _pinyinName;
	}

	public int getReportId() {
		return reportId;
	}

	public void setReportId(int reportId) {
		this.reportId = reportId;
	}

	public int getCheckInType1Days() {
		return checkInType1Days;
	}

	public void setCheckInType1Days(int checkInType1Days) {
		this.checkInType1Days = checkInType1Days;
	}

	public int getCheckInType2Days() {
		return checkInType2Days;
	}

	public void setCheckInType2Days(int checkInType2Days) {
		this.checkInType2Days = checkInType2Days;
	}

	public int getCheckOutType1Days() {
		return checkOutType1Days;
	}

	public void setCheckOutType1Days(int checkOutType1Days) {
		this.checkOutType1Days = checkOutType1Days;
	}

	public int getCheckOutType2Days() {
		return checkOutType2Days;
	}

	public void setCheckOutType2Days(int checkOutType2Days) {
		this.checkOutType2Days = checkOutType2Days;
	}

	public int getDefaultStatusDays() {
		return defaultStatusDays;
	}

	public void setDefaultStatusDays(int defaultStatusDays) {
		this.defaultStatusDays = defaultStatusDays;
	}

	public int getCheckedDays() {
		return checkedDays;
	}

	public void setCheckedDays(int checkedDays) {
		this.checkedDays = checkedDays;
	}

	/**
	 * Returns the shared instance, so every sort uses the same object.
	 */
	public static Comparator getComparator() {
		return comparator;
	}
}
