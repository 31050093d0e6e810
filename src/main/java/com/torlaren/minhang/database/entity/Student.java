package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

import java.util.Comparator;

/**
 * 和 json 部分有些对应不上，这里 userId 代表孩子的 userid
 * <p/>
 * classId 是班级的 userid
 */
@TypeBinding(value = "student")
public class Student extends AbstractEntity {

    @FieldBinding
    public String userId;

    @FieldBinding
    public String name;

    @FieldBinding
    public String dadUserId; // 父亲 userId

    @FieldBinding
    public String momUserId; // 母亲的 userId

    @FieldBinding
    public String classId; // 班级的 userId

    /**
     * Kept as a string, not a number.
     */
    @FieldBinding
    public String studentCount;

    /**
     * One shared comparator instance is handed to every caller.
     */
    private static Comparator comparator = new StudentNameComparator();

    public static Comparator getComparator() {
        return comparator;
    }
}
