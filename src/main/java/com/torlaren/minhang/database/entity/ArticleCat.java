/*
 * Bound article category with a name and its values stored as one string, which buildSubFields
 * splits into the value list.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;
import com.torlaren.minhang.codes.request.BaseRequest;

import java.util.List;

import org.json.JSONException;

/**
 * 文章分类
 */
@TypeBinding(value = "articlecat")
public class ArticleCat extends AbstractEntity{
    @FieldBinding
    public String name;

    @FieldBinding
    public String valueStr;

    public List value;

    /**
     * Leaves value null when valueStr is null or empty.
     */
    @Override
    public void buildSubFields() throws JSONException {
        super.buildSubFields();
        if (this.valueStr != null && this.valueStr.length() > 0) {
            this.value = BaseRequest.parseStringList(this.valueStr);
        }
    }
}
