/*
 * Holds one day's check record for a class: who checked in and who checked out, the times of each,
 * and a health check with its status and text. The eleven @FieldBinding fields are filled in one
 * of two ways: by the full constructor, or after the no-arg constructor through the setters or
 * direct public access.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

import java.util.Calendar;

@TypeBinding(value = "daily_check")
public class DailyCheckReport extends AbstractEntity {
    @FieldBinding
    public String id;
    /**
     * Unlike the other bound fields this one has no getter or setter, so it is reached only as a
     * public field.
     */
    @FieldBinding
    public String account_id;
    @FieldBinding
    public String checkInUserId;
    @FieldBinding
    public String checkOutUserId;
    @FieldBinding
    public Calendar date;
    @FieldBinding
    public String classId;
    @FieldBinding
    public Calendar checkInDate;
    @FieldBinding
    public Calendar checkOutDate;
    @FieldBinding
    public Calendar checkHealthDate;
    @FieldBinding
    public String healthStatus;
    @FieldBinding
    public String healthDesc;

    public String checkHealth;


    /**
     * Assigns each argument to the field of the same name in declaration order. The Calendar
     * arguments are stored by reference, so later changes a caller makes to those objects show up
     * in this report.
     */
    public DailyCheckReport(String id, String account_id, String checkInUserId,
                            String checkOutUserId, Calendar date, String classId,
                            Calendar checkInDate, Calendar checkOutDate,
                            Calendar checkHealthDate, String healthStatus, String healthDesc) {
        super();
        this.id = id;
        this.account_id = account_id;
        this.checkInUserId = checkInUserId;
        this.checkOutUserId = checkOutUserId;
        this.date = date;
        this.classId = classId;
        this.checkInDate = checkInDate;
        this.checkOutDate = checkOutDate;
        this.checkHealthDate = checkHealthDate;
        this.healthStatus = healthStatus;
        this.healthDesc = healthDesc;
    }

    public String getCheckInUserId() {
        return checkInUserId;
    }

    public void setCheckInUserId(String checkInUserId) {
        this.checkInUserId = checkInUserId;
    }

    public String getCheckOutUserId() {
        return checkOutUserId;
    }

    public void setCheckOutUserId(String checkOutUserId) {
        this.checkOutUserId = checkOutUserId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public Calendar getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(Calendar checkInDate) {
        this.checkInDate = checkInDate;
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

    public String getHealthStatus() {
        return healthStatus;
    }

    public void setHealthStatus(String healthStatus) {
        this.healthStatus = healthStatus;
    }

    public String getHealthDesc() {
        return healthDesc;
    }

    public void setHealthDesc(String healthDesc) {
        this.healthDesc = healthDesc;
    }

    /**
     * Leaves every field at its default, null for all the strings and Calendars, for code that
     * fills the report in afterwards.
     */
    public DailyCheckReport() {

    }
}
