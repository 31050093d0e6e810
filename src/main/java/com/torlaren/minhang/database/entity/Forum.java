/*
 * Holds one forum with its name, icon, owner, version and a JSON member list; buildSubFields turns
 * that JSON text into the members List.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;
import com.torlaren.minhang.codes.request.BaseRequest;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@TypeBinding(value = "forum")
public class Forum extends AbstractUserSpecEntity {

    /**
     * Length limits declared here; this class itself does not enforce them.
     */
    public static final int MAX_NAME_LENGTH=30;
    public static final int MAX_DESC_LENGTH=140;

    @FieldBinding
    public String forumId; // 论坛ID

    @FieldBinding
    public String name; // 论坛名字

    @FieldBinding
    public int memberCount; // 成员数量

    @FieldBinding
    public String icon; // 图标

    @FieldBinding
    public Calendar createAt; // 创建时间

    @FieldBinding
    public String desc; // 描述

    @FieldBinding
    public String owner; // 群主

    @FieldBinding
    public String memberString; // 成员列表（JSON格式）

    @FieldBinding
    public int v;// 数据版本号

    public List members;

    /**
     * Runs the parent step first, then parses memberString only when it is non-null and non-empty.
     * A null or "" value leaves members as it was, and malformed JSON throws JSONException out of
     * this method.
     */
    @Override
    public void buildSubFields() throws JSONException {

        super.buildSubFields();

        if (memberString != null && memberString.length() > 0) {
            members = BaseRequest.jsonArrayToList(new JSONArray(memberString));
        }
    }
}
