/*
 * Forum topic record bound under "topic": owning forum, owner id, type, title, body text, creation
 * time, comment count, v and topicId. The comments array has no binding and is carried for
 * display. Profile's topic delete checks read its userId and forumId.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

import java.util.Calendar;

import org.json.JSONArray;

/**
 * 话题。话题中的回复是 TopicComment.
 */
@TypeBinding(value = "topic")
public class Topic extends AbstractEntity {

    /**
     * 文字类型帖子
     */
    public static final int TYPE_TEXT_TOPIC = 0;

    @FieldBinding
    public String forumId; //话题所在的論壇

    @FieldBinding
    public String userId; //話題負責人 id

    @FieldBinding
    public int type; //目前只有文字一種

    @FieldBinding
    public Calendar createAt;

    @FieldBinding
    public String title;

    @FieldBinding
    public int commentCount;

    @FieldBinding
    public String text;

    @FieldBinding
    public int v;

    @FieldBinding
    public String topicId;

    /** 顯示用. */
    public JSONArray comments;
}
