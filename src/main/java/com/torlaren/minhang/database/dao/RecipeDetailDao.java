/*
 * Saves and finds RecipeDetail entities keyed by their _id column, updating the matching row when
 * one exists and inserting otherwise. Deletion by _id goes through deleteWithParams, while
 * clearAll runs a plain DELETE on the table.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.RecipeDetail;
import com.torlaren.minhang.database.schema.EntityMapper;

import java.util.List;

public class RecipeDetailDao extends EntityDao {

    public static List findByRecordId(String recipeId) {
        String sql = "select * from recipe_detail where _id =" + recipeId;
        // The distinct flag drops duplicate rows, so identical entries for one _id come back only
        // once.
        return queryList(RecipeDetail.class, true, "_id =?", new String[]{recipeId}, null, null, null, null);
    }

    public static void save(RecipeDetail detail) {
        RecipeDetail existing = findById(detail._id);
        if(existing == null) {
            insert(detail);
        } else {
            detail.identity = existing.identity;
            update(detail);
        }

    }

    public static RecipeDetail findById(String id) {
        return(RecipeDetail)queryFirstWithParams(RecipeDetail.class, (new QueryBuilder()).whereEquals("_id", id));
    }

    public static void deleteById(String id) {
        deleteWithParams(RecipeDetail.class, (new QueryBuilder()).whereEquals("_id", id));
    }

    public static void clearAll() {
        HztApp.database.execSQL("delete from " + EntityMapper.getTableName(RecipeDetail.class));
    }
}
