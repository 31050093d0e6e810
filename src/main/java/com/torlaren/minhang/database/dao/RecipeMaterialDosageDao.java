/*
 * Reads and writes recipe material dosage rows identified by recipe id and dosage id. saveDosage
 * upserts through getByRecipeAndId, and the delete methods run raw SQL against the table name
 * resolved by EntityMapper.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.RecipeMaterialDosage;
import com.torlaren.minhang.database.schema.EntityMapper;

import java.util.List;

/**
 * 菜谱用量dao.
 * 
 */
public class RecipeMaterialDosageDao extends EntityDao {

    /**
     * 根据raceipeId查询.
     * 
     * @param recipeId 菜谱id.
     * @return 菜谱用量list集合.
     */
    public static List getByRecipeId(String recipeId) {
        String sql = "select * from recipe_material_dosage where recipe_id =" + recipeId;

        // The recipe id is bound as a parameter to the "recipe_id =?" clause.
        return queryList(RecipeMaterialDosage.class, true, "recipe_id =?",
                new String[] { recipeId }, null, null, null, null);
    }

    /**
     * 保存菜谱用量.
     * 
     * @param recipeMaterialDosage 菜谱用量对象.
     */
    public static void saveDosage(RecipeMaterialDosage recipeMaterialDosage) {
        RecipeMaterialDosage dbRecipeMaterialDosage = getByRecipeAndId(recipeMaterialDosage.recipeId, recipeMaterialDosage.id);
        if (dbRecipeMaterialDosage == null) {
            insert(recipeMaterialDosage);
        }
        else {
            // Copies the identity of the row found for this recipe and id onto the incoming
            // object, so update is handed that row's identity.
            recipeMaterialDosage.identity = dbRecipeMaterialDosage.identity;
            update(recipeMaterialDosage);
        }
    }

    /**
     * 根据菜谱id和用量id查询.
     * 
     * @param recipeId 菜谱id.
     * @param id 菜谱用量id.
     * @return 菜谱用量entity.
     */
    public static RecipeMaterialDosage getByRecipeAndId(String recipeId, String id) {
        // If id is null the id condition is dropped and the first row for the recipe is returned,
        // so saveDosage would then update that row.
        return (RecipeMaterialDosage) queryFirstWithParams(RecipeMaterialDosage.class,
                new QueryBuilder().whereEquals("recipe_id", recipeId).addCondition("id", "=", id));
    }
    
    /**
     * 根据recipe_id批量删除表中数据.
     */
    public static void deleteByRecipeId(String recipe_id) {
        // String.valueOf turns a null recipe_id into the text "null", which is what gets bound.
        HztApp.database.execSQL("delete from " + EntityMapper.getTableName(RecipeMaterialDosage.class) + " where recipe_id=? ", new String[]{String.valueOf(recipe_id)});
    }
    /**
     * 删除表中所有数据.
     */
    public static void deleteAll() {
        HztApp.database.execSQL("delete from " + EntityMapper.getTableName(RecipeMaterialDosage.class));
    }
}
