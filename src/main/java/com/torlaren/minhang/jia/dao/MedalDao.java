/*
 * Looks up a Medal by id inside the current account, and exists reports whether that lookup found
 * one.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.entity.Medal;

public class MedalDao extends AbstractDao {
    public static Medal getMedalById(String id) {
        return getObject(Medal.class, "id=? and account_id=?", new String[]{id, AccountDao.getCurrentUserId()});
    }

    public static boolean exists(String id) {
        return getMedalById(id) != null;
    }
}
