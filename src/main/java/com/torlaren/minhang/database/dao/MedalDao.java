package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.database.entity.Medal;

/**
 * 奖章数据表访问对象
 */
public class MedalDao extends EntityDao {
    /**
     * 获取当前帐号的指定奖章
     * 
     * @param id
     *            奖章ID
     * @return 奖章实体对象
     * @see Medal
     */
    public static Medal getMedal(String id) {
        return (Medal) queryFirst(Medal.class, "id=? and account_id=?", new String[] { id,
                AccountDao.getCurrentUserId() });
    }

    /**
     * 当前帐号是否已经领取过该奖章
     * 
     * @param id
     *            奖章编号
     * @return true已经领取过该奖章，false没有领取过该奖章
     */
    public static boolean hasMedal(String id) {
        return getMedal(id) != null;
    }

}
