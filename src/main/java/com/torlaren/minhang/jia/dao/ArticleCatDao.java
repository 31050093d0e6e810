/*
 * Reads, lists and clears ArticleCat rows with raw clauses and no account filter.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.db.PersistenceHelper;
import com.torlaren.minhang.jia.entity.ArticleCat;

import java.util.List;

public class ArticleCatDao extends AbstractDao {

    /**
     * Returns the first category whose name equals cat, or null.
     */
    public static ArticleCat getObj(String cat) {
        return AbstractDao.getObject(ArticleCat.class,
                "name=?", new String[]{cat});
    }

    public static void removeAll() {
        String sql = "delete from " + PersistenceHelper
                .getTableName(ArticleCat.class);
        HztApp.database.execSQL(sql);
    }

    public static List<ArticleCat> listAll() {
        // Returns all rows, unordered and unfiltered, or null if the query fails.
        return getAll(ArticleCat.class, false, null, null, null, null, null, null);
    }


}
