/*
 * Keeps articles per account: every read and deleteAllArticles filter on account_id equal to the
 * current user id, while removeAll clears the table for all accounts. updateArticle upserts by id
 * within the current account and returns true only when it inserted a row.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.db.PersistenceHelper;
import com.torlaren.minhang.jia.entity.Article;

import java.util.List;

public class ArticleDao extends AbstractDao {

    public static boolean updateArticle(Article aa) {
        Article ao = getObj(aa.id);
        if (ao == null) {
            // insert
            insert(aa);
            return true;
        } else {
            aa.identity = ao.identity;
            update(aa);
            return false;
        }
    }

    public static Article getObj(String id) {
        // A null id returns null without querying; with no current account, the account_id
        // argument is "".
        if (id == null) {
            return null;
        }
        return AbstractDao.getObject(Article.class,
                "id=? and account_id=?", new String[]{id, String.valueOf(AccountDao.getCurrentUserId())});
    }

    public static void removeAll() {
        String sql = "delete from " + PersistenceHelper
                .getTableName(Article.class);
        HztApp.database.execSQL(sql);
    }

    public static List<Article> getArticlesByCreate() {
        // Returns the 25 newest articles by create_at; getArticlesByHot uses the same filter and
        // limit but orders by visit.
        return getAll(Article.class, false, "account_id=?", new String[]{String.valueOf(AccountDao.getCurrentUserId())}, null, null, "create_at desc", "25");
    }

    public static List<Article> getArticlesByHot() {
        return getAll(Article.class, false, "account_id=?", new String[]{String.valueOf(AccountDao.getCurrentUserId())}, null, null, "visit desc", "25");

    }

    public static void deleteAllArticles() {
        // Deletes only the current account's rows, unlike removeAll.
        HztApp.database.delete(PersistenceHelper.getTableName(Article.class), "account_id=?", new String[]{String.valueOf(AccountDao.getCurrentUserId())});
    }


    public static List<Article> getArticlesAll() {
        // Same as getArticlesByCreate without the 25-row limit.
        return getAll(Article.class, false, "account_id=?", new String[]{String.valueOf(AccountDao.getCurrentUserId())}, null, null, "create_at desc", null);
    }


}
