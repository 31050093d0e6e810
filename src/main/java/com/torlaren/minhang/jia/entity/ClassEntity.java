/*
 * Class record with year, name, school, owner and archive flag; getNameString joins year and name
 * through a localized format.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

import java.util.Calendar;
import java.util.List;

@Table("classes")
public class ClassEntity extends AbstractEntity {
    public static final int NAME_MAX_LENGTH = 50;
    /**
     * Read from HztApp.context when this class is first loaded, so that context must be set before
     * ClassEntity is used.
     */
    private static final String CLASS_NAME_FORMAT = HztApp.context.getString(R.string.common_class_name_format);

    @Column
    public String id;

    @Column
    public String userId;

    @Column
    public String name;

    @Column
    public String schoolId;

    @Column
    public String year;

    @Column
    public Calendar createAt;

    @Column
    public boolean archived;

    @Column
    public String gradeUserId;

    /**
     * Not a column; parentIdsString is the stored form.
     */
    public List<User> parents;

    @Column
    public String parentIdsString;

    /**
     * The format receives year first and name second, so "2014" and "A" fill its two placeholders
     * in that order.
     */
    public String getNameString() {
        return String.format(CLASS_NAME_FORMAT, year, name);
    }
}
