package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.database.entity.EBookVideoEntity;

/**
 * EBook视频Dao对象
 */
public class EBookVideoEntityDao extends EntityDao {
    /**
     * 保存对象
     * @param entity 对象实体
     * @return true表示新对象，false表示之前存在
     */
    public static boolean saveEBookVideoEntity(EBookVideoEntity entity) {
        EBookVideoEntity cacheEntity = getEBookVideoEntity(entity.id);
        if (cacheEntity == null) {
            insert(entity);
            return true;
        } else {
            entity.identity = cacheEntity.identity;
            update(entity);
        }
        return false;
    }

    /**
     * 获取ebook的视频实体
     * @param id  视频ID
     */
    public static EBookVideoEntity getEBookVideoEntity(String id){
        return (EBookVideoEntity)queryFirst(EBookVideoEntity.class, "id=?", new String[] { String.valueOf(id) });
    }
}
