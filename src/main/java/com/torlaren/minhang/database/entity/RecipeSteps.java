/*
 * One step of a recipe, an image plus a text, with targetId and recipeId linking the step to the
 * records it belongs to.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

/** 食谱东西的步骤均对应的表 */
@TypeBinding(value = "recipe_steps")
public class RecipeSteps extends AbstractEntity {

    @FieldBinding
    public String id;

    /** 关联的Recipe_detail.c_id */
    @FieldBinding
    public String targetId;

    /** 关联的RecipeMaterialDosage.c_id */
    @FieldBinding
    public String recipeId;

    @FieldBinding
    public String image;

    @FieldBinding
    public String text;

}
