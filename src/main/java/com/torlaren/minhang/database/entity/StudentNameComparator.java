/*
 * Orders students by their name field using the pinyin comparison; compare casts both arguments to
 * Student.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.util.StringUtils;

import java.util.Comparator;

final class StudentNameComparator implements Comparator {

    @Override
    public int compare(Object left, Object right) {
        return compareByName((Student) left, (Student) right);
    }

    public int compareByName(Student left, Student right) {
        return StringUtils.comparePinyin(left.name, right.name);
    }
}
