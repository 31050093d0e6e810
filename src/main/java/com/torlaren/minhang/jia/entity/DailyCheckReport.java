/*
 * Daily check record that ties a day and a class to check-in and check-out times and the users who
 * did them, plus a health check time, status and description. The full constructor sets every
 * annotated field in one call; the empty one leaves them null for the fields to be filled one by
 * one. The getters and setters read and write the fields directly, and checkHealth is the only
 * field neither constructor sets.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

import java.util.Calendar;

@Table("daily_check")
public class DailyCheckReport extends AbstractEntity {
    
    @Column
    public String id;
    
    /**
     * Named account_id, unlike the camel-case accountId of other entities here, so code that reads
     * this field by name must use this spelling.
     */
    @Column
    public String account_id;
    
    @Column
    public String checkInUserId;
    
    @Column
    public String checkOutUserId;
    
    /**
     * Day this record belongs to, kept apart from checkInDate, checkOutDate and checkHealthDate.
     */
    @Column
    public Calendar date;
    
    @Column
    public String classId;
    
    @Column
    public Calendar checkInDate;
    
    @Column
    public Calendar checkOutDate;
    
    /**
     * Time of the health check; its outcome is stored as free text in healthStatus and healthDesc.
     */
    @Column
    public Calendar checkHealthDate;
    @Column
    public String healthStatus;
    
    @Column
    public String healthDesc;
    
    /**
     * Not a column and set by neither constructor, so it stays null unless assigned directly.
     */
    public String checkHealth;
    
    public DailyCheckReport() {}
    
    /**
     * Arguments must follow this order: id, account id, check-in user, check-out user, day, class,
     * check-in time, check-out time, health check time, health status, health description.
     * Swapping two of the user-id strings or two of the Calendars still compiles but stores the
     * values in the wrong fields.
     */
    public DailyCheckReport(String id, String account_id,
            String checkInUserId, String checkOutUserId, Calendar date,
            String classId, Calendar checkInDate, Calendar checkOutDate, 
            Calendar checkHealthDate, String healthStatus, String healthDesc
            ) {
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
    
}
