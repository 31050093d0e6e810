package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.database.entity.DownloadedArticle;

/**
 * 已下载文章表数据访问
 */
public class DownloadedArticleDao extends EntityDao {
    /**
     * 数据库中是否已经下载指定id的文章
     * @param id 文章唯一标识
     * @return 下载了，返回true；否则，返回false
     */
    public static boolean hasDownloadedArticle(String id) {
        if (id == null) {
            return false;
        }
        return getDownloadedArticle(id) != null;
    }

    /**
     * 根据文章唯一标识，获取已下载文章信息
     * @param id 文章唯一标识
     * @return 已下载文章实体对象
     */
    public static DownloadedArticle getDownloadedArticle(String id) {
        if (id == null) {
            return null;
        }
        return (DownloadedArticle) queryFirst(DownloadedArticle.class,
                "id=?", new String[] { id });
    }

    /**
     * 清空已下载文章数据表
     */
    public static void clearDownloadedArticles() {
        deleteAll(DownloadedArticle.class);
    }
}
