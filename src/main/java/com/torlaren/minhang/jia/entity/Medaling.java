/*
 * Row of the medalings table recording one awarding of a medal, as named by medalId, with its star
 * value, sender name, user, account and creation time.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

import java.util.Calendar;

@Table(value = "medalings")
public class Medaling extends com.torlaren.minhang.jia.entity.AbstractEntity {

    @Column
    public String id;

    @Column
    public String medalId;

    @Column
    public String accountId;

    @Column
    public int star;

    @Column
    public String senderName;

    @Column
    public String userId;

    @Column
    public String desc;

    @Column
    public Calendar createAt;
}
