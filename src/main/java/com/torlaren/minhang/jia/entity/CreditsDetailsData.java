/*
 * Holder for one points detail line, with bean getters and setters. It carries no Table or Column
 * annotations.
 */
package com.torlaren.minhang.jia.entity;

public class CreditsDetailsData extends AbstractEntity {
	
	/**
	 * Kept as text, while dadPoint, momPoint and totalCount are ints.
	 */
	public String points;
	
	public String year;
	
	public String monthAndDay;
	
	public String pointsName;
	
	public int dadPoint;
	
	public int momPoint;
	
	public int totalCount;
	
	public String getPoints() {
		return points;
	}
	
	public void setPoints(String points) {
		this.points = points;
	}
	
	public String getYear() {
		return year;
	}
	
	public void setYear(String year) {
		this.year = year;
	}
	
	public String getMonthAndDay() {
		return monthAndDay;
	}
	
	public void setMonthAndDay(String monthAndDay) {
		this.monthAndDay = monthAndDay;
	}
	
	public String getPointsName() {
		return pointsName;
	}
	
	public void setPointsName(String pointsName) {
		this.pointsName = pointsName;
	}
	
	public int getDadPoint() {
		return dadPoint;
	}
	
	public void setDadPoint(int dadPoint) {
		this.dadPoint = dadPoint;
	}
	
	public int getMomPoint() {
		return momPoint;
	}
	
	public void setMomPoint(int momPoint) {
		this.momPoint = momPoint;
	}
	
	public int getTotalCount() {
		return totalCount;
	}
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	
}
