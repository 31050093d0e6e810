/*
 * Holds one credits change for display. The points and dates are strings, while the parent and
 * total values are ints, and each value is reachable directly as a public field or through its
 * getter and setter. Unlike the bound entities beside it, it carries no @TypeBinding or
 * @FieldBinding.
 */
package com.torlaren.minhang.database.entity;

public class CreditsDetailsData extends AbstractEntity {

    /**
     * Kept as a String, unlike the int point fields below, so a caller must parse it before doing
     * any arithmetic with it.
     */
    public String points; //变动积分
    public String year; //变动年份
    public String monthAndDay; //变动月份和日
    public String pointsName; //积分名称
    public int dadPoint; //父亲变动积分
    public int momPoint; //母亲变动积分
    public int totalCount;//总积分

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
