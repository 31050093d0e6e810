/*
 * Holds one family game listing: id, creation time, type, account, name, view count and category
 * name, each marked @FieldBinding under "familygame".
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

import java.util.Calendar;

@TypeBinding(value = "familygame")
public class FamilyGame extends AbstractEntity {
    /**
     * An int constant declared beside the int type field; nothing in this class compares the two.
     */
    public static final int TEXT_TYPE = 1;
    @FieldBinding
    public String id; // 游戏ID
    @FieldBinding
    public Calendar createAt; // 创建时间
    @FieldBinding
    public int type; // 游戏类型
    @FieldBinding
    public String accountId;
    @FieldBinding
    public String name; // 游戏名
    @FieldBinding
    public int visit; // 浏览量
    @FieldBinding
    public String categoryName; // 分类名称
}
