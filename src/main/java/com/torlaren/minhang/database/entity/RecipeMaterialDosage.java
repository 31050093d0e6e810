/*
 * One ingredient line of a recipe: its name, whether it is main or auxiliary, its amount as text,
 * and the ids linking it to its recipe detail and menu.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

/**辅料主楼对应的表 */
@TypeBinding(value = "recipe_material_dosage")
public class RecipeMaterialDosage extends AbstractEntity {

    @FieldBinding
    public String id;

    @FieldBinding
    public String name;

    /** 0-主料， 1-辅料 */
    @FieldBinding
    public int type;

    /** 目前发现会有 2.5 个鸡蛋 */
    @FieldBinding
    public String num;

    /** 关联的recipe_detail.c_id*/
    @FieldBinding
    public String targetId;

    /** 关联的curmenu.c_id */
    @FieldBinding
    public String recipeId;

}
