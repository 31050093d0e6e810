package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.database.entity.ForumExtra;

import java.util.List;

public class ForumExtraDao extends EntityDao {
    /**
     * 保存论坛的额外信息
     *
     * @param newFE
     *            论坛额外信息实体
     * @return true表示新对象，false表示之前存在
     */
    public static boolean saveForumExtra(ForumExtra newFE) {
        ForumExtra forumExtra = getForumExtra(newFE.forumId, newFE.type);
        if (forumExtra == null) {
            insert(newFE);
            return true;
        } else {
            newFE.identity = forumExtra.identity;
            update(newFE);
        }
        return false;
    }

    /**
     * 获取论坛的额外信息
     * 
     * @param forumId
     *            论坛ID
     * @param type
     *            论坛额外信息的类型
     */
    public static ForumExtra getForumExtra(String forumId, int type) {
        QueryBuilder query = new QueryBuilder();
        query.whereEquals("forum_id", String.valueOf(forumId));
        query.whereEquals("type", String.valueOf(type));

        return (ForumExtra) ForumExtraDao.queryFirstWithParams(
            ForumExtra.class, query);
    }

    /**
     * 删除指定类型的论坛额外信息
     * 
     * @param type
     *            论坛额外信息的类型
     */
    public static void deleteForumExtrasByType(int type) {
        QueryBuilder query = new QueryBuilder();
        query.whereEquals("type", String.valueOf(type));

        deleteWithParams(ForumExtra.class, query);
    }

    /**
     * 删除指定论坛指定类型的额外信息
     * 
     * @param forumId
     *            论坛ID
     * @param type
     *            论坛额外信息的类型
     */
    public static void deleteForumExtra(String forumId, int type) {
        QueryBuilder query = new QueryBuilder();
        query.whereEquals("forum_id", String.valueOf(forumId));
        query.whereEquals("type", String.valueOf(type));

        deleteWithParams(ForumExtra.class, query);
    }

    /**
     * 列出指定类型的论坛额外信息
     *
     * @param type
     *            论坛额外信息的类型
     */
    public static List listForumExtrasByType(int type) {
        QueryBuilder query = new QueryBuilder();
        query.whereEquals("type", String.valueOf(type));
        return queryAllWithParams(ForumExtra.class, query);
    }
}
