/*
 * Notice shown to an account, stored in the notice table; type selects plain text, an internal
 * link or an outside link.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

import java.util.Calendar;

@Table(value = "notice")
public class Notice extends AbstractEntity {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_LINK_INTERNAL = 2;
    public static final int TYPE_LINK_OUTSIDE = 3;

    /**
     * Fixed page size of 20 notices per load.
     */
    public static final int NOTICE_LOAD_SIZE = 20;

    @Column
    public int type;

    @Column
    public String id;

    @Column
    public String text;

    @Column
    public String accountId;

    @Column
    public String link;

    @Column
    public Calendar createAt;

}
