package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.AbstractUserSpecEntity;
import com.torlaren.minhang.database.entity.Forum;

public class ForumDao extends EntityDao {
    /**
     * 获取指定对象
     * 
     * @param forumid
     *            论坛code
     * @return 论坛实体
     */
    public static Forum getForumById(String forumid) {
        QueryBuilder query = new QueryBuilder().whereEquals("forum_id",
            forumid);
        return (Forum) queryFirstWithParams(Forum.class, query);
    }

    /**
     * 获取当前帐号下的指定论坛
     */
    public static Forum getCurrentAccountForum(String forumid) {
        QueryBuilder query = new QueryBuilder().whereEquals("account_id",
            String.valueOf(AbstractUserSpecEntity.buildAccountIdentity()));
        query.whereEquals("forum_id", forumid);
        return (Forum) queryFirstWithParams(Forum.class, query);
    }

    /**
     * 添加论坛
     * 
     * @param newForum
     *            论坛实体对象
     */
    public static long saveForum(Forum newForum) {
        long identity = 0;
        HztApp.database.beginTransaction();
        try {
            Forum forum = getForumById(newForum.forumId);
            if (forum == null) {
                identity = insert(newForum);
            } else {
                identity = forum.identity;
                newForum.identity = identity;
                ForumDao.update(newForum);
            }
            HztApp.database.setTransactionSuccessful();
        } finally {
            HztApp.database.endTransaction();
        }
        return identity;
    }

    public static boolean updateMemberCount(String forumCode, int memberCount) {
        Forum forum = ForumDao.getForumById(forumCode);
        if (forum == null) {
            return false;
        }
        forum.memberCount = memberCount;
        ForumDao.update(forum);
        return true;
    }

    public static void deleteForum(String forumId) {
        if (forumId != null) {
            QueryBuilder query = new QueryBuilder().whereEquals(
                "account_id",
                String.valueOf(AbstractUserSpecEntity.buildAccountIdentity()));
            query.whereEquals("forum_id", forumId);
            ForumDao.deleteWithParams(Forum.class, query);
        }
    }

    /**
     * delete all forums of the current account
     */
    public static void deleteAllForums() {
        ForumDao.deleteWithParams(
            Forum.class,
            new QueryBuilder().whereEquals("account_id",
                String.valueOf(AbstractUserSpecEntity.buildAccountIdentity())));
    }
}
