/*
 * Orders monthly check reports by their stuName field using the pinyin comparison; compare casts
 * both arguments to CheckMonthlyReport.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.util.StringUtils;

import java.util.Comparator;

final class CheckMonthlyReportNameComparator implements Comparator {

    @Override
    public int compare(Object left, Object right) {
        return compareByStuName((CheckMonthlyReport) left, (CheckMonthlyReport) right);
    }

    public int compareByStuName(CheckMonthlyReport left, CheckMonthlyReport right) {
        return StringUtils.comparePinyin(left.stuName, right.stuName);
    }
}
