/*
 * Medal record mapped to the medal table, holding display name, icon, description, owning account,
 * an average, and creation and last-given times.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

import java.util.Calendar;

@Table(value = "medal")
public class Medal extends com.torlaren.minhang.jia.entity.AbstractEntity {

    public int count;

    @Column
    public String id;

    @Column
    public String name;

    @Column
    public String icon;

    @Column
    public float average;

    @Column
    public Calendar lastMedalingTime;

    @Column
    public String desc;

    @Column
    public String accountId;

    @Column
    public Calendar createAt;
}
