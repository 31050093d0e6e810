/*
 * Orders daily check reports by each report's user full name, looking both users up by id through
 * UserRepository and comparing the names by pinyin.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.util.StringUtils;
import com.torlaren.minhang.database.dao.UserRepository;

import java.util.Comparator;

final class CheckDailyReportUserComparator implements Comparator {

    @Override
    public int compare(Object left, Object right) {
        return compareByUserName((CheckDailyReport) left, (CheckDailyReport) right);
    }

    public int compareByUserName(CheckDailyReport left, CheckDailyReport right) {
        // Both users are looked up again on every comparison, so sorting a list repeats these
        // lookups many times.
        User leftUser = UserRepository.getUser(left.userId);
        User rightUser = UserRepository.getUser(right.userId);

        return StringUtils
                .comparePinyin(leftUser.getFullName(), rightUser.getFullName());
    }
}
