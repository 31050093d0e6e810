/*
 * Holds one forum topic as a row of the topic table, with its text, title, author and comment
 * count; TYPE_TEXT_TOPIC (0) is the only type value defined here.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

import java.util.Calendar;

import org.json.JSONArray;

@Table("topic")
public class Topic extends AbstractEntity {
    public static final int TYPE_TEXT_TOPIC = 0;

    @Column
    public String forumId;

    @Column
    public String userId;

    @Column
    public int type;

    @Column
    public String text;

    @Column
    public String title;

    @Column
    public String topicId;

    @Column
    public int v;

    @Column
    public Calendar createAt;

    public JSONArray comments;

    @Column
    public int commentCount;

}
