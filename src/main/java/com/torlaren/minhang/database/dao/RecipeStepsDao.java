/*
 * Reads and writes recipe step rows identified by recipe id plus step id. saveStep chooses between
 * insert and update by looking the pair up first, and the delete methods issue raw DELETE
 * statements on the table EntityMapper names.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.RecipeSteps;
import com.torlaren.minhang.database.schema.EntityMapper;

import java.util.List;

/**
 * 菜谱步骤dao.
 * 
 */
public class RecipeStepsDao extends EntityDao {
    
    /**
     * 根据raceipeId查询.
     * 
     * @param recipeId 菜谱id.
     * @return 菜谱步骤list集合.
     */
    public static List getByRecipeId(String recipeId) {
        String sql = "select * from recipe_steps where recipe_id =" + recipeId;

        return queryList(RecipeSteps.class, true, "recipe_id =?",
                new String[] { recipeId }, null, null, null, null);
    }

    /**
     * 保存菜谱步骤.
     * 
     * @param recipeSteps 菜谱步骤.
     */
    public static void saveStep(RecipeSteps recipeSteps) {
        RecipeSteps dbRecipeSteps = getByRecipeAndId(recipeSteps.recipeId, recipeSteps.id);
        if (dbRecipeSteps == null) {
            insert(recipeSteps);
        }
        else {
            // Carries over the stored row's identity so update is given the identity of the step
            // that getByRecipeAndId found.
            recipeSteps.identity = dbRecipeSteps.identity;
            update(recipeSteps);
        }
    }

    /**
     * 根据菜谱id和步骤id查询.
     * 
     * @param recipeId 菜谱id.
     * @param id 菜谱步骤id.
     * @return 菜谱步骤entity.
     */
    public static RecipeSteps getByRecipeAndId(String recipeId, String id) {
        // A null recipeId or id drops that condition from the query, since QueryBuilder ignores
        // null values.
        return (RecipeSteps) queryFirstWithParams(RecipeSteps.class,
                new QueryBuilder().whereEquals("recipe_id", recipeId).addCondition("id", "=", id));
    }
    
    /**
     * 根据recipe_id批量删除表中数据.
     */
    public static void deleteByRecipeId(String recipe_id) {
        HztApp.database.execSQL("delete from " + EntityMapper.getTableName(RecipeSteps.class) + " where recipe_id=?", new String[]{String.valueOf(recipe_id)});
    }
    /**
     * 删除表中所有数据.
     */
    public static void deleteAll() {
        // Removes the steps of every recipe, with no condition.
        HztApp.database.execSQL("delete from " + EntityMapper.getTableName(RecipeSteps.class));
    }
}
