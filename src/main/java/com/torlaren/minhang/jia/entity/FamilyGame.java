/*
 * Stored game entry with name, category, type, owning account, creation time and visit count.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

import java.util.Calendar;

@Table("familygame")
public class FamilyGame extends AbstractEntity {
    /**
     * The only type code defined here; other values of type have no named constant.
     */
    public static final int TEXT_TYPE = 1;
    
    @Column
    public String id;
    
    @Column
    public String name;
    
    @Column
    public int type;
    
    @Column
    public String categoryName;
    
    @Column
    public String accountId;
    
    @Column
    public Calendar createAt;
    
    @Column
    public int visit;
}
