package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.database.entity.Medaling;

/**
 * 奖章奖励状态数据表访问对象
 * 
 */
public class MedalingDao extends EntityDao {
    /**
     * 获取指定奖章的奖励状态
     * 
     * @param id
     *            奖章ID
     * @return 奖章奖励状态实体
     * @see Medaling
     */
    public static Medaling getMedaling(String id) {
        return (Medaling) queryFirst(Medaling.class, "id=?", new String[] { id });
    }
}
