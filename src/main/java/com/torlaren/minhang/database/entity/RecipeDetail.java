/*
 * Recipe detail record with name, label, icon, tips, instructions and thumbnails. buildSubFields
 * parses the thumbails JSON array text into thumbailsList after the base fields are built.
 * recipeMaterialListItem starts as an empty list and carries no FieldBinding.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;
import com.torlaren.minhang.codes.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/** 食谱详情 */
@TypeBinding(value = "recipe_detail")
public class RecipeDetail extends AbstractEntity {

    @FieldBinding
    public String _id;

    /** curmenu的id */
    @FieldBinding
    public String targetId;

    @FieldBinding
    public String name;

    /** RecipeDetailList中name字段标签， 目前｛辅食：baby, 荤: sttinky, 素菜: nonsttinky, 汤类：soup*/
    @FieldBinding
    public String labelName;

    /** 业务提供缩略图 */
    @FieldBinding
    public String icon;

    /** 小贴士， 只有辅食有， 荤素类和汤类没有 */
    @FieldBinding
    public String tips;

    @FieldBinding
    public String createAt;

    /**
     * 辅料列表对应的表
     */
    public List recipeMaterialListItem = new ArrayList();

    /**
     * 图片缩略图
     */
    @FieldBinding
    public String thumbails;
    public List thumbailsList;

    /** 做法 */
    @FieldBinding
    public String instruction;

    @Override
    public void buildSubFields() throws JSONException {
	super.buildSubFields();
	// When thumbails is null, thumbailsList stays as it was; text that isn't a JSON array makes
	// the JSONArray constructor throw a JSONException out of this method.
	if (thumbails != null) {
	    thumbailsList = BaseRequest.parseThumbnails(new JSONArray(thumbails));
	}
    }

}
